/*
 * Lets the user reset the lock by confirming the credentials of a device account whose name is an
 * email address. onCreate clears the static credentialsConfirmed flag and calls startResetFlow.
 * That method either confirms at once when the "direct-confirm" extra is true, or shows a
 * cancelable tip whose reset button starts confirmation. confirmAccountCredentials asks
 * AccountManager to confirm the first matching account. Its callback opens SetupPasswordActivity
 * on success; otherwise a message box closes the activity. The static flags are shared between the
 * instance code and these static methods and callbacks.
 */
package com.valvatec.lock.views.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;

import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.views.views.MessageBox;

import java.util.regex.Pattern;

public class ResetPatternActivity extends BaseActivity {

    /**
     * Both flags are static, so every instance shares them. credentialsConfirmed is set by the
     * confirmation callback as soon as any result arrives, and the tip's dismiss listener reads
     * it.
     */
    static boolean dialogShowing = false;
    static boolean credentialsConfirmed = false;
    Handler handler;
    boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Cleared on each creation, so a value left true by an earlier run cannot make the first
        // dismissal of the tip finish the activity.
        credentialsConfirmed = false;
        startResetFlow();
    }

    public void startResetFlow() {
        boolean skipConfirm = getIntent().getBooleanExtra("direct-confirm",false);
        if (skipConfirm) {
            confirmAccountCredentials(this);
        } else {
            createConfirmDialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button closes the tip too; that close must not show it again
                            // while the account is being confirmed.
                            ((android.app.Dialog) dialog).setOnDismissListener(null);
                            confirmAccountCredentials(ResetPatternActivity.this);
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A true flag means a confirmation has already returned, so the
                            // activity ends instead of reopening the tip.
                            if (credentialsConfirmed) {
                                finish();
                            } else {
                                dialogShowing = false;
                                // The extra is still false here, so re-entering startResetFlow
                                // shows a fresh tip; canceling keeps bringing it back until the
                                // user taps reset.
                                startResetFlow();
                            }
                        }
                    },
                    false);
        }
    }

    /**
     * Packs the tip's title, message, reset button and listeners into a MessageBox.Data and
     * returns the dialog that MessageBox.showDialog builds. Cancelable is true, so backing out
     * reaches the dismiss listener.
     */
    public static AlertDialog createConfirmDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnDismissListener dismissListener, boolean hasCheckBox) {

        MessageBox.Data data = new MessageBox.Data();
        data.titleResId = R.string.tip;
        data.messageResId = R.string.reset_password_error;
        data.cancelable = true;
        data.positiveListener = positiveListener;
        data.layoutResId = R.style.holo_alert_dialog_message;
        data.positiveButtonText = R.string.reset;
        data.type = 2;
        data.hasCheckBox = hasCheckBox;
        data.dismissListener = dismissListener;
        return MessageBox.showDialog(context, data);
    }

    /**
     * Takes only the first account from getAccounts() whose name matches Patterns.EMAIL_ADDRESS,
     * and the break ensures a single confirmation request. Passing the activity lets
     * AccountManager launch the authenticator's confirm screen itself, and the null handler makes
     * the callback run on the main thread.
     */
    public static void confirmAccountCredentials(final Activity activity) {
        final AccountManager am = (AccountManager) activity.getSystemService(
                Context.ACCOUNT_SERVICE);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        boolean accountFound = false;
        for (Account account : am.getAccounts()) {
            if (emailPattern.matcher(account.name).matches()) {
                accountFound = true;
                am.confirmCredentials(account, null, activity, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // Set before the result is read, so a failed or thrown result still
                            // counts as a finished confirmation.
                            credentialsConfirmed = true;
                            // getResult() throws if the request was canceled or the authenticator
                            // failed; the catch below then only logs and finishes the activity.
                            if (future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
                                Intent intent = new Intent(activity, SetupPasswordActivity.class);
                                // The current lock type from Preference is sent under the first
                                // key of Configure.extraKeys.
                                intent.putExtra(Configure.extraKeys[0], Preference.getLockType());
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                MessageBox.Data data = new MessageBox.Data();
                                data.titleResId = R.string.reset_password_account_error;
                                data.messageResId = R.string.reset_password_error;
                                data.hasCheckBox = true;
                                data.positiveButtonText = R.string.more;
                                data.type = 3;
                                dialogShowing = false;
                                // Every way out of the failure box (button, cancel or dismissal)
                                // finishes the activity.
                                data.positiveListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                };
                                data.cancelListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                };
                                data.dismissListener = new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        activity.finish();
                                    }
                                };
                                MessageBox.showDialog(activity, data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.finish();
                        }
                    }
                }, null);
                break;
            }
        }

        // With no email-named account there is nothing to confirm, so a message is shown and
        // closing it finishes the activity.
        if (!accountFound) {
            MessageBox.Data data = new MessageBox.Data();
            data.titleResId = R.string.reset_password_no_account_error;
            data.messageResId = R.string.reset_password_error;
            data.dismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.finish();
                }
            };
            MessageBox.showMessage(activity, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onPostResume tell a return from the background apart from the first resume after
        // creation.
        paused = true;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs only after a pause; the handler is built once on the main looper and reused on
        // later resumes.
        if (paused) {
            paused = false;
            if (handler == null) {
                handler = new Handler(getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
        }
    }


    @Override
    protected void onDestroy() {
        handler = null;
        super.onDestroy();
    }
}
