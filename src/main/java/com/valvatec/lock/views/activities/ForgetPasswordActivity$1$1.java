package com.valvatec.lock.views.activities;

/**
 * The code was mailed: the time is kept (in seconds) and the code entry screen shows.
 */
class ForgetPasswordActivity$1$1 implements Runnable {
    final ForgetPasswordActivity$1 host;

    ForgetPasswordActivity$1$1(ForgetPasswordActivity$1 o) {
        host = o;
    }

    @Override
    public void run() {
        host.activity.lastSendTime.set((int) (System.currentTimeMillis() / 1000));
        host.activity.showCodeEntry();
    }
}
