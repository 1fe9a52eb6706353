/*
 * Runs a forgotten-password flow over two screens: one shows the stored e-mail with its middle
 * masked and a button to mail a reset code, and the other takes the typed code and checks it.
 * onCreate picks the screen from the saved time of the last mailed code. Both requests go through
 * Http.request to resetUrl(). Their results arrive on the request's thread, so each result class
 * hands a Runnable to runOnUiThread, which hides the progress blocker, shows a toast or switches
 * screens. A mailed code records the time, and an accepted code clears it and opens
 * SetupPasswordActivity before this activity finishes.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.common.Utils;
import com.valvatec.common.datatype.SInt;
import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.http.Http;
import com.valvatec.lock.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class ForgetPasswordActivity extends AutoLayoutActivity {
    /**
     * Seconds since the epoch when a code was last mailed, stored under the given key. 0 means no
     * code is pending. CodeSent sets it, CodeAccepted clears it and onCreate reads it.
     */
    SInt lastSendTime = new SInt("_forget_sen_t_", 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long current = System.currentTimeMillis() / 1000;
        // The window is 3540 s. For a code sent at t=1000, opening at t=4539 gives 3539 < 3540 and
        // shows code entry, while t=4540 shows the masked e-mail. With the default 0 the
        // difference is the whole current time, so the masked screen shows.
        if (current - lastSendTime.get() < 60 * 59) {// sent less than 59 minutes ago
            showCodeEntry();
        } else {
            showMaskedEmail();
        }
    }

    /**
     * The password-reset server; the system property "lock.reset_url" points it elsewhere (such as
     * the local server of stubs/server).
     */
    static String resetUrl() {
        return System.getProperty("lock.reset_url", "https://app.example/locker/Mobile.sv.php");
    }

    /**
     * Shows the blocker, then sends action findback with the e-mail and a uid made from the
     * e-mail's hashCode. verifyCode builds the uid the same way, so both requests carry the same
     * uid for one stored e-mail. SendResult receives the answer.
     */
    public void sendRecoveryRequest() {
        showProgress();
        Http.request(new SendResult(this), resetUrl(), "a", "findback",
                "uid", String.valueOf(Preference.getEmail().hashCode()), "email", Preference.getEmail());

    }

    /**
     * hideProgress comes after setContentView because it looks up progress_view and blocker in the
     * layout just set, so activity_forgot_password must contain both.
     */
    void showMaskedEmail() {
        setContentView(R.layout.activity_forgot_password);
        hideProgress();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.forgot_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String email = Preference.getEmail();
        StringBuilder stringBuilder;
        String prefix = email.substring(0, 3);
        String domain = email.substring(email.lastIndexOf('@'));


        stringBuilder = new StringBuilder(" ");
        stringBuilder.append(prefix);
        String masked = email.substring(3, email.lastIndexOf('@'));
        for (int i = 0; i < masked.length(); i++) {
            stringBuilder.append('*');
        }
        stringBuilder.append(domain);

        ((TextView) findViewById(R.id.textView7)).setText(stringBuilder.toString());
        View recover_password = findViewById(R.id.recover_password);
        recover_password.setOnClickListener(new SendClick(this));
        ViewCompat.setBackgroundTintList(recover_password, getResources().getColorStateList(R.color.colorAccent));
    }

    /**
     * Reads the code from the field with id password and sends action verify with the same
     * hash-based uid. An empty field is sent as an empty code. VerifyResult receives the answer.
     */
    public void verifyCode() {
        showProgress();
        Utils.toggleSoftInput(this, null);
        final String code = ((EditText) findViewById(R.id.password)).getText().toString();
        Http.request(new VerifyResult(this), resetUrl(), "a", "verify",
                "uid", String.valueOf(Preference.getEmail().hashCode()), "code", code);
    }

    /**
     * Like showMaskedEmail, this needs progress_view and blocker in its layout. The keyboard
     * request is posted to the button, so it runs after this call returns and the new content is
     * in place.
     */
    void showCodeEntry() {
        setContentView(R.layout.activity_forgot_password_2);
        hideProgress();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.forgot_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View verifyButton = findViewById(R.id.textView9);
        verifyButton.post(new ShowKeyboard(this));

        verifyButton.setOnClickListener(new VerifyClick(this));
        ViewCompat.setBackgroundTintList(verifyButton, getResources().getColorStateList(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen and consumes the event. Other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The blocker appears with the spinner while a request is pending. Both are looked up in
     * whichever layout is current.
     */
    public void showProgress() {
        findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
        findViewById(R.id.blocker).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.progress_view).setVisibility(View.GONE);
        findViewById(R.id.blocker).setVisibility(View.GONE);
    }

    /**
     * The answer to the recovery request, on the request's thread: "1" means the code was mailed. The
     * screen is updated on the UI thread.
     */
    private static class SendResult implements Http.OnHttpResult {
        final ForgetPasswordActivity activity;

        SendResult(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(int status, String msg) {
            activity.runOnUiThread(new SendFailed(this));
        }

        @Override
        public void onSuccess(String result) {
            // trim lets an answer such as "1\n" count as success. Any other text is handled like a
            // network failure.
            if ("1".equals(result.trim())) {
                activity.runOnUiThread(new CodeSent(this));
            } else {
                activity.runOnUiThread(new SendFailed(this));
            }
        }
    }

    /**
     * The code was mailed: the time is kept (in seconds) and the code entry screen shows.
     */
    private static class CodeSent implements Runnable {
        final SendResult host;

        CodeSent(SendResult o) {
            host = o;
        }

        @Override
        public void run() {
            // Stores whole seconds as int, the same unit onCreate compares against, so code entry
            // reopens if the activity is opened again within 59 minutes.
            host.activity.lastSendTime.set((int) (System.currentTimeMillis() / 1000));
            host.activity.showCodeEntry();
        }
    }

    /**
     * A failed recovery request, or one whose answer is not "1": the blocker goes away and the
     * masked e-mail screen stays, so the button can be pressed again.
     */
    private static class SendFailed implements Runnable {
        final SendResult host;

        SendFailed(SendResult o) {
            host = o;
        }

        @Override
        public void run() {
            host.activity.hideProgress();
            Toast.makeText(host.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The send button of the masked e-mail screen asks for a code.
     */
    private static class SendClick implements View.OnClickListener {
        final ForgetPasswordActivity activity;

        SendClick(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.sendRecoveryRequest();
        }
    }

    /**
     * The answer to the code check, on the request's thread: "1" means the code is right. Anything
     * else, or no answer, counts as a wrong code.
     */
    private static class VerifyResult implements Http.OnHttpResult {
        final ForgetPasswordActivity activity;

        VerifyResult(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(int status, String msg) {
            activity.runOnUiThread(new CodeRejected(this));
        }

        @Override
        public void onSuccess(String result) {
            if ("1".equals(result.trim())) {
                activity.runOnUiThread(new CodeAccepted(this));
            } else {
                activity.runOnUiThread(new CodeRejected(this));
            }
        }
    }

    /**
     * A right code: the sent code is used up, and the password setup opens in the current password
     * mode so a new password can be set.
     */
    private static class CodeAccepted implements Runnable {
        final VerifyResult parent;

        CodeAccepted(VerifyResult o) {
            parent = o;
        }

        @Override
        public void run() {
            ForgetPasswordActivity activity = parent.activity;
            activity.hideProgress();
            // Clearing the time makes the next visit start at the masked e-mail screen instead of
            // code entry.
            activity.lastSendTime.set(0);
            Intent intent = new Intent(activity, SetupPasswordActivity.class);
            intent.putExtra(Configure.extraKeys[0], Preference.getLockType());
            activity.startActivity(intent);
            // Finishing removes this screen from the back stack, so going back from the password
            // setup does not return here.
            activity.finish();
        }
    }

    /**
     * A wrong code or a failed check: the blocker hides and code entry stays for another try. The
     * saved send time is kept.
     */
    private static class CodeRejected implements Runnable {
        final VerifyResult parent;

        CodeRejected(VerifyResult o) {
            parent = o;
        }

        @Override
        public void run() {
            parent.activity.hideProgress();
            Toast.makeText(parent.activity, R.string.wrong_reset_code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted to the button by showCodeEntry, so it runs from the message queue after the code
     * entry layout is set.
     */
    private static class ShowKeyboard implements Runnable {
        final ForgetPasswordActivity activity;

        ShowKeyboard(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // bring up the keyboard for the code field
            Utils.toggleSoftInput(activity, activity.findViewById(R.id.password));
        }
    }

    /**
     * The button of the code entry screen checks the code.
     */
    private static class VerifyClick implements View.OnClickListener {
        final ForgetPasswordActivity activity;

        VerifyClick(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.verifyCode();
        }
    }
}
