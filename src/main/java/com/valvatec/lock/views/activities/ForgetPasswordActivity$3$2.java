package com.valvatec.lock.views.activities;

import android.widget.Toast;

import com.valvatec.lock.R;

/**
 * Handles a rejected code: it removes the progress overlay so the user can enter the code again.
 */
class ForgetPasswordActivity$3$2 implements Runnable {
    final ForgetPasswordActivity$3 parent;

    ForgetPasswordActivity$3$2(ForgetPasswordActivity$3 o) {
        parent = o;
    }

    @Override
    public void run() {
        parent.activity.hideProgress();
        Toast.makeText(parent.activity, R.string.wrong_reset_code, Toast.LENGTH_SHORT).show();
    }
}
