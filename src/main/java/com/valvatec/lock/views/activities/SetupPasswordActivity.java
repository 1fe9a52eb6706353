/*
 * Runs one of three setup screens for the app lock, chosen by an int mode that is read from the
 * launching intent or from saved state: 1 builds PIN entry on a PasswdDot, 2 a pattern on a
 * LockPatternView, and 6 an email address form. The pattern screen takes the pattern twice before
 * storing it. The PIN screen moves between a first stage and a confirm stage, and stores what
 * PasswdDot reports through its check listener. Both screens save through Preference with a
 * matching lock type, then either return RESULT_OK or, when firstOpen is set, move on to
 * FirstSetSuccessfulActivity. The PIN and pattern screens each have a button that swaps the
 * content view to the other, and the fields stage, confirmingPattern and savedPattern carry the
 * entry step between listener callbacks.
 */
package com.valvatec.lock.views.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatEditText;
import android.util.Patterns;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.common.datatype.SBoolean;
import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.domain.theme.ThemeChangedEvent;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.view.LockPatternView;
import com.valvatec.lock.view.LockPatternView.DisplayMode;
import com.valvatec.lock.view.LockPatternView.OnPatternListener;
import com.valvatec.lock.view.PasswdDot;
import com.valvatec.lock.view.PasswdDot.ICheckListener;
import com.valvatec.lock.views.views.LockPatternUtils;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SetupPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key shared by start, startForResult, handleIntent and the saved-state bundle, so the mode
     * travels under one name in all of them.
     */
    public static final String modeExtraKey = Configure.extraKeys[0];
    PasswdDot passwdDot;
    public LockPatternView patternView;
    @Bind("passwd_cancel")
    Button cancel;
    @Bind("tip")
    TextView tip;
    /**
     * First pattern drawn, kept between the two pattern steps; a new first pattern clears and
     * refills this list instead of replacing it.
     */
    public List savedPattern;
    /**
     * True while the pattern listener should compare a new drawing with savedPattern instead of
     * taking it as the first one; only showFirstStep and showConfirmStep change it.
     */
    public boolean confirmingPattern = false;
    public boolean firstOpen = false;
    /**
     * When true, the next keypad press puts the right-side button back to its go text and tip
     * colour, and a press on that button switches to the pattern screen.
     */
    public boolean resetPending = false;
    /**
     * PIN step: 0 while the first PIN is typed and 1 while it is confirmed; setupPasswordLayout
     * resets it to 0, and the right-side and cancel buttons move it between the two values.
     */
    public byte stage = 0;
    private int mode;

    /**
     * Launches without asking for a result, so the RESULT_OK set on success goes unread;
     * startForResult is the variant for a caller that must know the code was saved.
     */
    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, SetupPasswordActivity.class);
        intent.putExtra(modeExtraKey, mode);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, SetupPasswordActivity.class);
        intent.putExtra(modeExtraKey, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mode is assigned only in handleIntent or restoreState; any value other than 1, 2 or 6
        // leaves the activity without a content view being set here.
        switch (mode) {
            case 1:
                setupPasswordLayout();
                break;
            case 2:
                setupPatternLayout();
                break;
            case 6:
                setupEmailLayout();
                break;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra falls back to 2, the pattern screen; firstOpen marks the onboarding run
        // and changes where each screen goes after success.
        mode = intent.getIntExtra(modeExtraKey, 2);
        firstOpen = intent.getBooleanExtra("ft_s", false);
        if (firstOpen) {
            TrackerApi.getInstance().trackEvent("首次打开应用", "设置密码页面浏览", "", 1L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only firstOpen and mode are kept, not stage, confirmingPattern or savedPattern, so a
        // recreated screen builds its layout again and restarts entry from the first step.
        outState.putBoolean("ft_s", firstOpen);
        outState.putInt(modeExtraKey, mode);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        firstOpen = savedInstanceState.getBoolean("ft_s");
        mode = savedInstanceState.getInt(modeExtraKey);
    }


    @Override
    public void onClick(View v) {
        if (Preference.isVfbEnabled()) {
            // The two flags make the buzz happen regardless of the view's own haptic setting and
            // the system-wide one, once the app preference has enabled it.
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        Button btn = (Button) v;
        // Only the first character of the button text is passed, so each key label counts as one
        // symbol; the second argument is true while PasswdDot is not confirming.
        passwdDot.input(btn.getText().charAt(0), !passwdDot.confirming);
        //重新设密码保存清除状态
        if (resetPending) {
            resetPending = false;
            Button btnRightSide = (Button) findViewById(R.id.right_side);
            btnRightSide.setText(R.string.passwd_reset_go);
            btnRightSide.setTextColor(getResources().getColor(R.color.tipColor));
        }

    }

    public void showToast() {
        Toast toast = Toast.makeText(this, R.string.passwd_too_short, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Returns the pattern screen to its first step; cancel is hidden here but still gets its retry
     * text and a listener that clears the drawing and calls this method again.
     */
    public void showFirstStep() {
        confirmingPattern = false;
        tip.setTextColor(getResources().getColor(R.color.tipColor));
        tip.setText(R.string.setpwd_new);
        tip.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.INVISIBLE);
        cancel.setText(R.string.setpwd_retry);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternView.clearPattern();
                showFirstStep();
            }
        });
    }

    /**
     * Setting confirmingPattern makes the next detected pattern a comparison; the now-visible
     * cancel clears the drawing and goes back to the first step, leaving savedPattern to be
     * overwritten by the next accepted pattern.
     */
    public void showConfirmStep() {
        confirmingPattern = true;
        tip.setText(R.string.passwd_confirm_hint);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(R.string.setpwd_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternView.clearPattern();
                showFirstStep();
            }
        });
    }

    void setupPatternLayout() {
        // setContentView replaces the whole view tree, so the bind right after it is needed to
        // point cancel and tip at the new views before showFirstStep uses them.
        setContentView(R.layout.passwd_setup);
        ButterFork.bind(this);

        View resetPasswd = findViewById(R.id.add_ignore_button);
        // During onboarding the button that switches to the PIN screen is hidden.
        if (firstOpen) {
            resetPasswd.setVisibility(View.GONE);
        }

        patternView = (LockPatternView) findViewById(R.id.lockpattern);
        patternView.setHidePath(false);

        resetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPasswordLayout();
            }
        });
        patternView.setOnPatternListener(new OnPatternListener() {
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List list) {

            }

            @Override
            public void onPatternDetected(final List pattern) {
                if (confirmingPattern) {
                    // On a mismatch the screen stays on the confirm step: it shows the wrong state
                    // and an error-coloured tip, and 700 ms later clears the drawing and restores
                    // the confirm hint, so the next try is checked against the same savedPattern.
                    if (!LockPatternUtils.patternsMatch(pattern, savedPattern)) {
                        patternView.setDisplayMode(DisplayMode.Wrong);
                        tip.setTextColor(0xFFCC0000);
                        tip.setText(R.string.passwd_confirm_fail);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternView.clearPattern();
                                tip.setTextColor(getResources().getColor(
                                        R.color.tipColor));
                                tip.setText(R.string.passwd_confirm_hint);
                            }
                        }, 700);
                    } else {
                        try {
                            // The stored string comes from savedPattern, which equals the pattern
                            // just drawn at this point; lock type 2 is the same number as the
                            // pattern mode.
                            Preference.setPassword(2, LockPatternUtils.patternToString(savedPattern));
                            Preference.setLockType(2);
                            Toast.makeText(SetupPasswordActivity.this, R.string.setpwd_finish, Toast.LENGTH_SHORT).show();

                            if (firstOpen) {
                                TrackerApi.getInstance().trackEvent("首次打开应用", "确认密码下一步点击", "", 1L);
                                // In onboarding, the onboarding screen and this one are closed,
                                // then the review of the locked apps opens; it leads on to scanning.
                                FirstOpenActivity.instance.finish();
                                finish();
                                // finish only takes effect after this callback returns, so the
                                // start below still runs; the new activity gets the setsuccessful
                                // extra set to true.
                                Intent startScanningSet = new Intent(getApplication(), FirstSetSuccessfulActivity.class);
                                startScanningSet.putExtra("setsuccessful", true);
                                startScanningSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startScanningSet);
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            // Any exception from saving or moving on is only printed, and the
                            // screen stays on the confirm step with the drawing still shown.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A pattern needs at least three cells: a two-cell drawing has size 2 < 3, so
                    // it is rejected, cleared after 700 ms and the new-pattern tip comes back,
                    // with confirmingPattern still false.
                    if (pattern.size() < 3) {
                        patternView.setDisplayMode(DisplayMode.Wrong);
                        tip.setTextColor(0xFFCC0000);
                        tip.setText(R.string.passwd_invalid);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternView.clearPattern();
                                tip.setTextColor(getResources().getColor(
                                        R.color.tipColor));
                                tip.setText(R.string.setpwd_new);
                            }
                        }, 700);
                    } else {
                        // The drawn cells are copied into savedPattern rather than kept by
                        // reference; a four-cell pattern accepted here becomes the one the next
                        // drawing must match.
                        if (savedPattern == null) {
                            savedPattern = new ArrayList(pattern);
                        } else {
                            savedPattern.clear();
                            savedPattern.addAll(pattern);
                        }
                        patternView.clearPattern();
                        showConfirmStep();
                        if (firstOpen) {
                            TrackerApi.getInstance().trackEvent("首次打开应用", "设置密码下一步点击", "", 1L);
                        }
                    }
                }
            }

            @Override
            public void onPatternStart() {
            }
        });

        showFirstStep();
    }

    public void setupPasswordLayout() {
        setContentView(R.layout.passwd_setup_dots);
        // Each build of this screen starts at stage 0, so the right-side and cancel handlers begin
        // from entering the first PIN.
        stage = 0;

        final Button btnRightSide;
        View resetPasswd = findViewById(R.id.add_ignore_button);
        if (firstOpen) {
            resetPasswd.setVisibility(View.GONE);
        }

        resetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPatternLayout();
            }
        });
        ((ImageView) findViewById(R.id.logo)).setColorFilter(getResources().getColor(R.color.green));

        passwdDot = (PasswdDot) findViewById(R.id.passwdDot);
        // The flag is true in stage 0 and false in stage 1; every stage change below sets it and
        // clears the dots together.
        passwdDot.setFlag(true);
        //设置钩子
        passwdDot.setCheckListener(new ICheckListener() {
            @Override
            public void onChecked(String passwd) {
                // Lock type 1 is the same number as the PIN mode; the listener either returns
                // RESULT_OK or, during onboarding, moves to FirstSetSuccessfulActivity.
                Preference.setPassword(1, passwd);
                Preference.setLockType(1);
                Toast.makeText(SetupPasswordActivity.this, R.string.setpwd_finish, Toast.LENGTH_SHORT).show();

                // In onboarding, the first-open flag is turned off before moving on to the review of the
                // locked apps, which leads on to scanning.
                if (firstOpen) {
                    new SBoolean("first_open_", true).set(false);
                    finish();
                    Intent startScanningSet = new Intent(getApplication(), FirstSetSuccessfulActivity.class);
                    startScanningSet.putExtra("setsuccessful", true);
                    startScanningSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startScanningSet);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });


        // Reset - start
        btnRightSide = (Button) findViewById(R.id.right_side);
        btnRightSide.setText(R.string.passwd_reset_go);
        btnRightSide.setVisibility(Button.VISIBLE);
        btnRightSide.setBackgroundDrawable(null);
        btnRightSide.setTextColor(getResources().getColor(R.color.tipColor));
        btnRightSide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //重绘图案密码
                if (resetPending) {
                    setupPatternLayout();
                    return;
                }
                // In stage 0, a PIN that PasswdDot reports as too short only shows a toast;
                // otherwise stage becomes 1, the dots clear for the repeat, the button turns into
                // cancel and the titles switch to the confirm texts.
                if (stage == 0) {

                    if (passwdDot.isTooShort()) {
                        showToast();
                    } else {
                        stage++;
                        passwdDot.setFlag(false);
                        passwdDot.clear();
                        btnRightSide.setText(R.string.setpwd_cancel);
                        btnRightSide.setTextColor(getResources().getColor(R.color.tipColor));
                        btnRightSide.setBackgroundDrawable(null);

                        //title change
                        TextView passwdText = (TextView) findViewById(R.id.textview_passwd);
                        passwdText.setText(R.string.passwd_confirm);
                        TextView passwdTip = (TextView) findViewById(R.id.tip);
                        passwdTip.setText(R.string.passwd_confirm_tip);

                    }
                } else if (stage == 1) {
                    // In stage 1 the right-side button drops back to stage 0, where a new PIN is
                    // typed, and clears the dots. The titles go back to the selection text.
                    stage = 0;
                    passwdDot.setFlag(true);
                    passwdDot.clear();
                    btnRightSide.setText(R.string.passwd_reset_go);

                    //title change
                    TextView passwdText = (TextView) findViewById(R.id.textview_passwd);
                    passwdText.setText(R.string.passwd_open_select);
                    TextView passwdTip = (TextView) findViewById(R.id.tip);
                    passwdTip.setText(R.string.passwd_open_select_tip);

                }

            }
        });
        // Reset - end
        findViewById(R.id.logo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logo press only shows a long hint toast.
                        Toast.makeText(v.getContext(), R.string.observe_kb_desc, Toast.LENGTH_LONG)
                                .show();
                    }
                }
        );
        findViewById(R.id.passwd_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the first stage, cancel behaves like back. On later stages it steps
                        // back to typing a new PIN, with the right-side button to move on.
                        if (stage == 0) {
                            onBackPressed();
                        } else {
                            // From stage 1 this lands on stage 0, and the right-side button shows
                            // its go text again so the new PIN can be moved on.
                            stage--;
                            passwdDot.setFlag(true);
                            passwdDot.clear();
                            TextView passwdText = (TextView) findViewById(R.id.textview_passwd);
                            passwdText.setText(R.string.passwd_open_select);
                            TextView passwdTip = (TextView) findViewById(R.id.tip);
                            passwdTip.setText(R.string.passwd_open_select_tip);
                            btnRightSide.setText(R.string.passwd_reset_go);
                            btnRightSide.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    private void setupEmailLayout() {
        setContentView(R.layout.email_setup);
        final AppCompatEditText text = (AppCompatEditText) this.findViewById(R.id.email_dialog_text);
        // Making the field focusable in touch mode lets it take focus so the soft keyboard can be
        // opened on it below.
        text.setFocusableInTouchMode(true);
        text.setFocusable(true);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        String address = Preference.getEmail();
        int defaultSelection = 0;

        // Prefill order is the stored address if it matches the platform email pattern, otherwise
        // the first device account name that does; defaultSelection ends as the prefilled length,
        // putting the caret at the end, or stays 0 when nothing fits.
        if (!emailPattern.matcher(address).matches()) {
            Account[] accounts = AccountManager.get(this).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    address = account.name;
                    text.setText(address);
                    defaultSelection = address.length();
                    break;
                }
            }
        } else {
            text.setText(address);
            defaultSelection = address.length();
        }
        text.setSelection(defaultSelection);
        // With nothing prefilled, the soft keyboard is requested on the field 200 ms after the
        // layout is set up.
        if (defaultSelection == 0) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(text, 0);
                }
            }, 200);
        }

        findViewById(R.id.got_it).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = text.getText().toString();
                        // For empty input a dialog asks for confirmation; yes rebuilds this screen
                        // through setupEmailLayout and runs the prefill again, while no just
                        // closes the dialog.
                        if (email.length() == 0) {
                            new AlertDialog.Builder(v.getContext())
                                    .setCancelable(true)
                                    .setMessage(R.string.email_red_dot)
                                    .setNegativeButton(android.R.string.no, null)
                                    .setPositiveButton(android.R.string.yes,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    setupEmailLayout();
                                                }
                                            })
                                    .create()
                                    .show();
                        } else if (email.matches("[a-zA-Z0-9_.-]{1,32}+@[a-zA-Z0-9_-]+(\\.[a-zA-Z]+){1,6}")) {
                            Utils.hideSoftInput(v.getContext(), null);
                            // The address is saved, a ThemeChangedEvent goes out on the default
                            // EventBus, and finishSetup ends the screen; this path sets no result
                            // code.
                            Preference.setEmail(email);
                            EventBus.getDefault().post(new ThemeChangedEvent());
                            if (firstOpen) {
                                TrackerApi.getInstance().trackAction("首次打开应用", "邮箱设置成功");
                            }
                            finishSetup();

                        } else {
                            // Any other non-empty text only shows an invalid-address dialog and
                            // leaves the form as it is.
                            new AlertDialog.Builder(v.getContext())
                                    .setCancelable(true)
                                    .setMessage(R.string.email_invalid)
                                    .setIcon(R.drawable.ic_dialog_info_app)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .create()
                                    .show();
                        }
                    }
                }
        );
    }

    public void finishSetup() {
        // Onboarding moves on to ScanningActivity with the BROUGHT_TO_FRONT and FROM_BACKGROUND
        // flags; in every case the activity then finishes.
        if (firstOpen) {
            Intent mainIntent = new Intent(this, ScanningActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
            startActivity(mainIntent);
        }
        finish();
    }
}
