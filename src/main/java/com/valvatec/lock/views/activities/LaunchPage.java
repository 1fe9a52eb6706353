/*
 * Splash screen. It plays an icon animation and a text animation at the same time, and when the
 * text animation ends it starts MainActivity and finishes itself. It also sets a static first-open
 * flag, keyed "first_open_" with initial value true, to false.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.common.datatype.SBoolean;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;

public class LaunchPage extends BaseActivity {

    private static SBoolean firstOpenFlag = new SBoolean("first_open_", true);

    @Bind("launchicon")
    ImageView launchIcon;

    @Bind("launchtext")
    TextView launchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        ButterFork.bind(this);

        // The flag is cleared at creation, before the animations run, so leaving the splash early
        // still counts as an open.
        firstOpenFlag.set(false);

        Animation iconAnimation = AnimationUtils.loadAnimation(LaunchPage.this, R.anim.launch_icon_anim);
        // setFillAfter holds both views at their final animated state instead of snapping back
        // while the next screen starts.
        iconAnimation.setFillAfter(true);
        Animation textAnimation = AnimationUtils.loadAnimation(LaunchPage.this, R.anim.launch_text_anim);
        textAnimation.setFillAfter(true);
        launchIcon.startAnimation(iconAnimation);
        launchText.startAnimation(textAnimation);
        // Only the text animation's end triggers navigation, so its length sets how long the
        // splash lasts; the icon animation is not awaited.
        textAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MainActivity.start(LaunchPage.this);
                // Finishing removes the splash, so back from MainActivity does not return here.
                LaunchPage.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void handleIntent(Intent intent) {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
