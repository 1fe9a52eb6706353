package com.valvatec.lock.views.activities;

import android.view.View;

/**
 * The button of the code entry screen checks the code.
 */
class ForgetPasswordActivity$5 implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    ForgetPasswordActivity$5(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.verifyCode();
    }
}
