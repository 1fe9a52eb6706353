/*
 * Manages a lockout overlay inflated from a ViewStub. Each onTap reports a wrong entry to
 * IntruderCamera and counts the tap. At a tap count set by Preference, it shows the current app's
 * name once. Every fifth tap starts a WaitCountDown, which shows the remaining seconds and hides
 * the tip when it ends. inflate must run first, since onTap does nothing while view is null. reset
 * zeroes the tap count and lock level and allows the app name to be shown again.
 */
package com.valvatec.lock.views.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.data.Preference;
import com.valvatec.lib.view.MySurfaceView;
import com.valvatec.lock.R;

public class ForbiddenView {

    private int tapCount;
    /**
     * Cleared once the app name has been shown, so it appears only once until reset.
     */
    private boolean appNamePending = true;
    private ViewStub stub;
    private ValueAnimator valueAnimator;
    /**
     * Number of countdown rounds so far; each round picks a longer lockDuration.
     */
    private int lockLevel = 0;
    private int lockDuration = 0;
    LinearLayout.LayoutParams tipParams;
    View view;

    public ForbiddenView(ViewStub stub) {
        super();
        this.stub = stub;
    }

    public void reset() {
        tapCount = 0;
        lockLevel = 0;
        lockDuration = 0;
        appNamePending = true;
    }

    public void onTap() {
        if (view != null) {
            tapCount++;
            com.valvatec.lock.misc.IntruderCamera.onWrongEntry(view.getContext());
            // The check runs before the reset below, so tapCount here is 1 to 5. With an interval
            // of 2, miniTime is 3 and the name shows on the third tap.
            int miniTime = Preference.getAppNameInterval() + 1;
            if (tapCount % miniTime == 0 && appNamePending)
            {
                String appPath = (String) Preference.get("_global_current_app_");
                ((MySurfaceView) view.findViewById(R.id.forbid_appname)).showApp(appPath);
                appNamePending = false;
            }
            // every fifth tap starts a countdown that grows with each round, up to 25 seconds
            if (tapCount > 4) {
                tapCount = 0;
                lockLevel++;
                // Levels 1 to 5 give 5000 ms per level, so the third round lasts 15000 ms. Level 6
                // and later stay at 25000 ms.
                switch (lockLevel) {
                    case 1:
                        lockDuration = 5000;
                        break;
                    case 2:
                        lockDuration = 10000;
                        break;
                    case 3:
                        lockDuration = 15000;
                        break;
                    case 4:
                        lockDuration = 20000;
                        break;
                    case 5:
                        lockDuration = 25000;
                        break;
                    default:
                        lockDuration = 25000;

                }
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.forbid_layout);
                // getLayoutParams returns the layout's own params object, so setMargins changes it
                // directly; onTick reapplies it so the layout is redone.
                tipParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                if (Preference.getLockType() == 1) {
                    tipParams.setMargins(0, 0, 0, 130);
                } else {
                    tipParams.setMargins(0, 0, 0, 230);
                }
                // Ticks once a second for lockDuration ms.
                new WaitCountDown(this, lockDuration, 1000L).start();
                valueAnimator.start();
                showTip();
            }
        }
    }

    public void inflate() {
        // A ViewStub has a parent only until it is inflated, so later calls keep the first view.
        if (stub.getParent() != null) {
            view = stub.inflate();
            valueAnimator = ObjectAnimator.ofInt(view, "backgroundColor", 0, 0);
            hideTip();
        }
    }

    public void hideTip() {
        view.findViewById(R.id.forbid_time_wait_tv).setVisibility(View.GONE);
        view.findViewById(R.id.forbid_time_tv).setVisibility(View.GONE);
        // Undoes showTip and clears the background.
        view.setClickable(false);
        view.setBackgroundDrawable(null);
    }

    public void showTip() {
        view.findViewById(R.id.forbid_time_tv).setVisibility(View.VISIBLE);
        view.setClickable(true);
    }

    private static class WaitCountDown extends CountDownTimer {
        final ForbiddenView forbiddenView;

        WaitCountDown(ForbiddenView forbiddenView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.forbiddenView = forbiddenView;
        }

        public void onFinish() {
            forbiddenView.hideTip();
        }

        public void onTick(long millisUntilFinished) {
            LinearLayout layout = (LinearLayout) forbiddenView.view.findViewById(R.id.forbid_layout);
            layout.setLayoutParams(forbiddenView.tipParams);
            ((TextView) forbiddenView.view.findViewById(R.id.forbid_time_wait_tv)).setVisibility(View.VISIBLE);
            TextView timeView = (TextView) forbiddenView.view.findViewById(R.id.forbid_time_tv);
            // Integer division drops the remainder, so 4999 ms shows as (4).
            long seconds = millisUntilFinished / 1000L;
            timeView.setText("(" + seconds + ")");
        }
    }
}
