package com.valvatec.lock.views.activities;

import com.valvatec.http.Http$OnHttpResult;

/**
 * The answer to the recovery request, on the request's thread: "1" means the code was mailed. The
 * screen is updated on the UI thread.
 */
class ForgetPasswordActivity$1 implements Http$OnHttpResult {
    final ForgetPasswordActivity activity;

    ForgetPasswordActivity$1(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, String msg) {
        activity.runOnUiThread(new ForgetPasswordActivity$1$2(this));
    }

    @Override
    public void onSuccess(String result) {
        if ("1".equals(result.trim())) {
            activity.runOnUiThread(new ForgetPasswordActivity$1$1(this));
        } else {
            activity.runOnUiThread(new ForgetPasswordActivity$1$2(this));
        }
    }
}
