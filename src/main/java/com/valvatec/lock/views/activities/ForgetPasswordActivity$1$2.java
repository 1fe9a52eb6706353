package com.valvatec.lock.views.activities;

import android.widget.Toast;

import com.valvatec.lock.R;

/**
 * Handles a failed recovery request: it clears the progress overlay, then reports a network error.
 */
class ForgetPasswordActivity$1$2 implements Runnable {
    final ForgetPasswordActivity$1 host;

    ForgetPasswordActivity$1$2(ForgetPasswordActivity$1 o) {
        host = o;
    }

    @Override
    public void run() {
        host.activity.hideProgress();
        Toast.makeText(host.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
