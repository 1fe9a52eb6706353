package com.valvatec.lock.views.activities;

import android.content.Intent;

import com.valvatec.data.Configure;
import com.valvatec.data.Preference;

/**
 * A right code: the sent code is used up, and the password setup opens in the current password
 * mode so a new password can be set.
 */
class ForgetPasswordActivity$3$1 implements Runnable {
    final ForgetPasswordActivity$3 parent;

    ForgetPasswordActivity$3$1(ForgetPasswordActivity$3 o) {
        parent = o;
    }

    @Override
    public void run() {
        ForgetPasswordActivity activity = parent.activity;
        activity.hideProgress();
        activity.lastSendTime.set(0);
        Intent intent = new Intent(activity, SetupPasswordActivity.class);
        intent.putExtra(Configure.extraKeys[0], Preference.getLockType());
        activity.startActivity(intent);
        activity.finish();
    }
}
