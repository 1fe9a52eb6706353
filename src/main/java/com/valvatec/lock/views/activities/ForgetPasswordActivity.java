package com.valvatec.lock.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatec.common.Utils;
import com.valvatec.common.datatype.SInt;
import com.valvatec.data.Preference;
import com.valvatec.http.Http;
import com.valvatec.lock.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Shows one of two screens: the masked email with a send button, or the code entry screen if a
 * code was requested recently.
 */
public class ForgetPasswordActivity extends AutoLayoutActivity {
    /**
     * Holds seconds, not milliseconds, to match the division in onCreate. The default 0 always
     * falls outside the window, so a first visit shows the email screen.
     */
    SInt lastSendTime = new SInt("_forget_sen_t_", 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long current = System.currentTimeMillis() / 1000;
        // The window is 3540 seconds. Once it has passed, the user goes back to the email screen
        // to request a new code.
        if (current - lastSendTime.get() < 60 * 59) {// sent less than 59 minutes ago
            showCodeEntry();
        } else {
            showMaskedEmail();
        }
    }

    /**
     * The password-reset server; the system property "lock.reset_url" points it elsewhere (the
     * stand-in server of stubs/server).
     */
    static String resetUrl() {
        return System.getProperty("lock.reset_url", "https://app.example/locker/Mobile.sv.php");
    }

    public void sendRecoveryRequest() {
        showProgress();
        // The uid is the decimal string of the email's hashCode and may be negative. verifyCode
        // must derive it the same way.
        Http.request(new ForgetPasswordActivity$1(this), resetUrl(), "a", "findback",
                "uid", String.valueOf(Preference.getEmail().hashCode()), "email", Preference.getEmail());

    }

    void showMaskedEmail() {
        setContentView(R.layout.activity_forgot_password);
        hideProgress();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.forgot_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String groupName = Preference.getEmail();
        StringBuilder stringBuilder;
        // The email must contain '@' with at least 3 characters before it, or these substrings
        // throw.
        String prefix = groupName.substring(0, 3);
        String domain = groupName.substring(groupName.lastIndexOf('@'));


        stringBuilder = new StringBuilder(" ");
        stringBuilder.append(prefix);
        groupName = groupName.substring(3, groupName.lastIndexOf('@'));
        int mask_count = groupName.length();
        for (int i = 0; i < mask_count; i++) {
            stringBuilder.append('*');
        }
        stringBuilder.append(domain);

        ((TextView) findViewById(R.id.textView7)).setText(stringBuilder.toString());
        View recover_password = findViewById(R.id.recover_password);
        recover_password.setOnClickListener(new ForgetPasswordActivity$2(this));
        ViewCompat.setBackgroundTintList(recover_password, getResources().getColorStateList(R.color.colorAccent));
    }

    public void verifyCode() {
        showProgress();
        Utils.toggleSoftInput((Context) this, (View) null);
        final String code = ((EditText) findViewById(R.id.password)).getText().toString();
        // The uid must match the one sent with the recovery request.
        Http.request(new ForgetPasswordActivity$3(this), resetUrl(), "a", "verify",
                "uid", String.valueOf(Preference.getEmail().hashCode()), "code", code);
    }

    void showCodeEntry() {
        setContentView(R.layout.activity_forgot_password_2);
        hideProgress();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.forgot_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View include = findViewById(R.id.textView9);
        // Posted so the keyboard opens only after the new content view is attached.
        include.post(new ForgetPasswordActivity$4(this));

        include.setOnClickListener(new ForgetPasswordActivity$5(this));
        ViewCompat.setBackgroundTintList(include, getResources().getColorStateList(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both views must exist in both layouts, since progress is toggled from either screen.
     */
    public void showProgress() {
        findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
        findViewById(R.id.blocker).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.progress_view).setVisibility(View.GONE);
        findViewById(R.id.blocker).setVisibility(View.GONE);
    }
}
