/*
 * A routing screen with no layout. It starts Worker every time, chooses the next screen by whether
 * a lock is set, and finishes itself so that back never returns here.
 */
package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.Worker;

/**
 * Opened by the splash. It starts the lock service (Worker). With a lock set it leads through the app's own unlock (PatternActivity, action 0, which
 * opens the scan after a right entry); on a first run it opens the password setup with the first-run screen on top.
 */
public class MainActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, Worker.class));
        if (Preference.isLockSet()) {
            // Action 0 tells PatternActivity this is the app's own unlock, unlike the shortcut's
            // action 2.
            startActivity(new Intent(this, PatternActivity.class).putExtra("action", 0));
        } else {
            // Both activities start in this order, so FirstOpenActivity lands above the password
            // setup and the setup shows once that screen is left.
            startActivity(new Intent(this, SetupPasswordActivity.class)
                    .putExtra(Configure.extraKeys[0], 2).putExtra("ft_s", true));
            startActivity(new Intent(this, FirstOpenActivity.class));
        }
        finish();
    }
}
