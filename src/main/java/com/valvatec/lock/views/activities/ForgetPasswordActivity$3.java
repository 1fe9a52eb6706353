package com.valvatec.lock.views.activities;

import com.valvatec.http.Http$OnHttpResult;

/**
 * The answer to the code check, on the request's thread: "1" means the code is right. Anything
 * else, or no answer, counts as a wrong code.
 */
class ForgetPasswordActivity$3 implements Http$OnHttpResult {
    final ForgetPasswordActivity activity;

    ForgetPasswordActivity$3(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, String msg) {
        activity.runOnUiThread(new ForgetPasswordActivity$3$2(this));
    }

    @Override
    public void onSuccess(String result) {
        if ("1".equals(result.trim())) {
            activity.runOnUiThread(new ForgetPasswordActivity$3$1(this));
        } else {
            activity.runOnUiThread(new ForgetPasswordActivity$3$2(this));
        }
    }
}
