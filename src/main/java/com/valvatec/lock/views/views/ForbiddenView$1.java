package com.valvatec.lock.views.views;

import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valvatec.lock.R;

/**
 * Countdown for ForbiddenView. Each tick applies the margins chosen in onTap and shows the
 * remaining whole seconds.
 */
class ForbiddenView$1 extends CountDownTimer {
	final ForbiddenView forbiddenView;

	ForbiddenView$1(ForbiddenView forbiddenView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.forbiddenView = forbiddenView;
	}

	public void onFinish() {
		forbiddenView.hideTip();
	}

	public void onTick(long millisUntilFinished) {
		LinearLayout layout = (LinearLayout) forbiddenView.view.findViewById(R.id.forbid_layout);
		layout.setLayoutParams(forbiddenView.p);
		((TextView) forbiddenView.view.findViewById(R.id.forbid_time_wait_tv)).setVisibility(0);
		TextView timeView = (TextView) forbiddenView.view.findViewById(R.id.forbid_time_tv);
		// Integer division truncates: 4300 ms shows "(4)".
		long seconds = millisUntilFinished / 1000L;
		timeView.setText("(" + seconds + ")");
	}
}
