package com.valvatec.lock.views.activities;

import com.valvatec.common.Utils;
import com.valvatec.lock.R;

/**
 * Posted from showCodeEntry so the keyboard opens once the code field is attached.
 */
class ForgetPasswordActivity$4 implements Runnable {
    final ForgetPasswordActivity activity;

    ForgetPasswordActivity$4(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // bring up the keyboard for the code field
        Utils.toggleSoftInput(activity, activity.findViewById(R.id.password));
    }
}
