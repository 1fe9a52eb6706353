package com.valvatec.lock.views.activities;

import android.view.View;

/**
 * The send button of the masked e-mail screen asks for a code.
 */
class ForgetPasswordActivity$2 implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    ForgetPasswordActivity$2(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendRecoveryRequest();
    }
}
