/*
 * Robolectric tests that drive the lock app's screens, services and receivers the way a user or
 * the system would, then check what was stored in Preference, which activity or service was
 * started and whether the lock window is on screen. Shared helpers send input: pin clicks digit
 * buttons found by resource name, draw turns cell numbers into touch events, and front feeds
 * window-change events to the accessibility service. Time only moves when idle advances the main
 * looper, so each input is followed by enough idle time for delayed UI work to run. Lock state
 * lives in Preference and ModeEntity and is set before each screen or service is built, while
 * tearDown destroys whatever controllers a test left in the fields.
 */
package com.valvatec.lock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvatec.commonview.WidgetContainer;
import com.valvatec.common.datatype.SInt;
import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.misc.AccessibilityService;
import com.valvatec.lock.presenter.QuestionPresenter;
import com.valvatec.lock.view.LockPatternView;
import com.valvatec.lock.views.activities.FakeSelectorActivity;
import com.valvatec.lock.views.activities.FirstOpenActivity;
import com.valvatec.lock.views.activities.FirstSetSuccessfulActivity;
import com.valvatec.lock.views.activities.ForgetPasswordActivity;
import com.valvatec.lock.views.activities.MainActivity;
import com.valvatec.lock.views.activities.PatternActivity;
import com.valvatec.lock.views.activities.ResetPatternActivity;
import com.valvatec.lock.views.activities.ScanningActivity;
import com.valvatec.lock.views.activities.SecurityQuestionActivity;
import com.valvatec.lock.views.activities.SetupPasswordActivity;
import com.valvatec.lock.views.views.FingerPrintFakeCover;
import com.valvatec.lock.views.views.ForceCloseFakeCover;
import com.valvatec.lock.views.views.SlideToCloseButton;
import com.valvatec.lock.views.views.UnlockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ResetMailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting and checking the password, recovering a forgotten one, and the lock over locked apps.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Package marked as locked in the "Default" mode; the tests bring it to the front to raise the
     * lock.
     */
    static final String LOCKED = "com.example.mail";
    /**
     * Application context, set again before every test because JUnit makes a new instance per
     * test.
     */
    Context app;
    /**
     * Set only by tests that run the lock service, so tearDown destroys it only when one of them
     * created it.
     */
    ServiceController<Worker> worker;
    org.robolectric.android.controller.ActivityController<FirstOpenActivity> firstOpenScreen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // init is given the application first, and loadTheme then runs, so screens built later
        // find a loaded theme.
        ThemeAPI.init(app);
        ThemeAPI.loadTheme();
    }

    @After
    public void tearDown() {
        // Each test runs on a fresh instance, so these fields are null unless that test started a
        // service or screen.
        if (worker != null) {
            worker.destroy();
        }
        if (firstOpenScreen != null) {
            firstOpenScreen.destroy(); // takes its presenter off the EventBus: left on it, it locks every app later tests list
        }
        // UnlockView.instance is static and outlives a test, so it is taken off the EventBus here
        // to keep one test's posts from reaching it in the next.
        EventBus.getDefault().unregister(UnlockView.instance);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that comes due, which is
        // how delayed feedback and timeouts pass in these tests.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 100 times, sleeping 50 ms of real time and advancing the looper 10 ms each
        // round, so background work such as the mail server's reply gets about five seconds.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        // Checks once more after the loop, so a condition that never holds fails the test instead
        // of returning quietly.
        assertTrue(condition.call());
    }

    static void pin(View root, String digits) {
        for (char c : digits.toCharArray()) {
            // Finds each key by the resource name "button" plus the character; a character with no
            // such id gives 0 from getIdentifier, no view is found and the click throws.
            root.findViewById(app().getResources().getIdentifier("button" + c, "id", app().getPackageName())).performClick();
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Draws the cells (0..8, row by row) on a laid-out pattern view. */
    static void draw(LockPatternView view, int... cells) {
        // Splits the view into a 3 by 3 grid, so it must already be laid out; with width 0 every
        // touch lands at the origin.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Column is cell % 3 and row is cell / 3, aimed at the cell's centre: on a 300 by 300
            // view, cell 5 is column 2, row 1, giving x = 250, y = 150.
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            // The first cell gets ACTION_DOWN and the rest ACTION_MOVE, all with the same time
            // stamp; an empty cells list sends nothing.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                // The gesture ends with ACTION_UP at the last cell, which is when the view takes
                // the drawn pattern.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static void setPin(String pin) {
        // Lock type 1 is the PIN; the code is stored under that type and then made the active
        // type.
        Preference.setPassword(1, pin);
        Preference.setLockType(1);
    }

    static ComponentName started(Context context) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once; the application's queue is checked before the activity's.
        Intent intent = shadowOf((android.app.Application) app()).getNextStartedActivity();
        if (intent == null && context instanceof Activity) {
            intent = shadowOf((Activity) context).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent();
    }

    /** The lock window the overlay has on screen, or null. */
    static WidgetContainer overlay() {
        // Reads every view Robolectric's window manager holds and returns the first attached
        // WidgetContainer; tests take null to mean the lock is gone.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view instanceof WidgetContainer && view.isAttachedToWindow()) {
                return (WidgetContainer) view;
            }
        }
        return null;
    }

    public static class UnlockResult {
        /**
         * Holds the last event posted with the "_unlock" tag; it stays null until something is
         * posted.
         */
        UnlockEvent event;

        @Subscriber(tag = "_unlock")
        public void onUnlock(UnlockEvent e) {
            event = e;
        }
    }

    // The app's own lock leads to the scan on the right PIN only
    @Test
    public void unlockAppWithPin() {
        setPin("1234");
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class,
                new Intent(app, PatternActivity.class).putExtra("action", 0)).setup().get();
        idle(100);
        // The pad's root is found by this numeric id, and the digit buttons are looked up under
        // it.
        View root = activity.findViewById(2131296281);
        pin(root, "5555");
        // Lets the wrong-code feedback run out before checking that nothing was started and the
        // screen stays.
        idle(600);
        assertNull(started(activity));
        assertFalse(activity.isFinishing());
        pin(root, "1234");
        idle(100);
        assertEquals(ScanningActivity.class.getName(), started(activity).getClassName());
        assertTrue(activity.isFinishing());
    }

    // Another component asks for the pattern; a right one is reported, back reports failure and goes home
    @Test
    public void unlockForCaller() {
        // Lock type 2 is the pattern; "0124" is what drawing cells 0, 1, 2 and 4 produces.
        Preference.setPassword(2, "0124");
        Preference.setLockType(2);
        UnlockResult result = new UnlockResult();
        EventBus.getDefault().register(result);
        try {
            // Action 1 with a package asks for the lock on behalf of another caller, whose result
            // comes back as an UnlockEvent.
            Intent intent = new Intent(app, PatternActivity.class).putExtra("action", 1).putExtra("pkg", LOCKED);
            PatternActivity activity = Robolectric.buildActivity(PatternActivity.class, intent).setup().get();
            idle(100);
            LockPatternView view = (LockPatternView) activity.findViewById(R.id.pattern_lock_view);
            draw(view, 0, 1, 2, 4);
            assertTrue(result.event.success);
            assertTrue(activity.isFinishing());

            // A new activity from the same intent, so back can be tested on a screen that has not
            // been unlocked.
            activity = Robolectric.buildActivity(PatternActivity.class, intent).setup().get();
            activity.onBackPressed();
            assertFalse(result.event.success);
            assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        } finally {
            // Taken off the bus even when an assertion fails, so later tests don't feed events
            // into it.
            EventBus.getDefault().unregister(result);
        }
    }

    // A pattern needs 3 cells and the same pattern twice
    @Test
    public void setupPattern() {
        SetupPasswordActivity activity = Robolectric.buildActivity(SetupPasswordActivity.class,
                new Intent(app, SetupPasswordActivity.class).putExtra(Configure.extraKeys[0], 2)).setup().get();
        idle(100);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockpattern);
        TextView tip = (TextView) activity.findViewById(R.id.tip);
        draw(view, 0, 1);
        // Two cells are below the three-cell minimum, so the tip reports an invalid pattern; idle
        // then clears it before the next try.
        assertEquals(app.getString(R.string.passwd_invalid), tip.getText().toString());
        idle(800);
        draw(view, 0, 2, 5);                       // passes over cell 1
        draw(view, 0, 1, 2, 4);
        // The first entry 0, 2, 5 became 0, 1, 2, 5 by passing over cell 1, so 0, 1, 2, 4 does not
        // match it; drawing 0, 1, 2, 5 next matches and stores "0125".
        assertEquals(app.getString(R.string.passwd_confirm_fail), tip.getText().toString());
        idle(800);
        draw(view, 0, 1, 2, 5);
        assertEquals("0125", Preference.getPassword(2));
        assertEquals(2, Preference.getLockType());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // First run: the splash's MainActivity opens the setup under the first-run screen; the set pattern
    // closes both and opens the review of the locked apps
    @Test
    public void firstRunPattern() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts two activities in an order the test does not rely on, so the one
        // carrying the "ft_s" extra is picked as the setup screen.
        Intent a = shadowOf(main).getNextStartedActivity(), b = shadowOf(main).getNextStartedActivity();
        Intent setup = a.hasExtra("ft_s") ? a : b;
        assertTrue(setup.getBooleanExtra("ft_s", false));
        // Kept in a field so tearDown destroys it and takes its presenter off the EventBus.
        firstOpenScreen = Robolectric.buildActivity(FirstOpenActivity.class).setup();
        Activity firstOpen = firstOpenScreen.get();
        SetupPasswordActivity activity = Robolectric.buildActivity(SetupPasswordActivity.class, setup).setup().get();
        idle(100);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockpattern);
        // The same three cells drawn twice pass both the minimum and the confirmation, giving
        // "642".
        draw(view, 6, 4, 2);
        draw(view, 6, 4, 2);
        assertEquals("642", Preference.getPassword(2));
        assertTrue(firstOpen.isFinishing());
        // The next screen is started through the application, not through the setup activity.
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(FirstSetSuccessfulActivity.class.getName(), next.getComponent().getClassName());
    }

    // A PIN needs 4 digits and the same PIN twice
    @Test
    public void setupPin() {
        SetupPasswordActivity activity = Robolectric.buildActivity(SetupPasswordActivity.class,
                new Intent(app, SetupPasswordActivity.class).putExtra(Configure.extraKeys[0], 1)).setup().get();
        View root = activity.getWindow().getDecorView();
        View next = activity.findViewById(R.id.right_side);
        pin(root, "12");
        next.performClick();
        assertEquals(app.getString(R.string.passwd_too_short), ShadowToast.getTextOfLatestToast());
        pin(root, "34");
        next.performClick();
        // After "12" was refused, "34" added to it made four digits and next went on; cancel goes
        // back to entering a new PIN with next shown again.
        activity.findViewById(R.id.passwd_cancel).performClick();   // back to a new PIN, which goes on
        assertEquals(View.VISIBLE, next.getVisibility());
        pin(root, "1234");
        // Nothing is saved until the confirmation matches.
        assertEquals("", Preference.getPassword(1));
        next.performClick();
        pin(root, "1235");
        // In the confirming stage the fourth digit is checked at once without pressing next;
        // "1235" fails and stores nothing.
        assertEquals(app.getString(R.string.passwd_confirm_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", Preference.getPassword(1));
        // Lets the failure feedback clear so the pad takes a new confirmation.
        idle(600);
        pin(root, "1234");
        assertEquals("1234", Preference.getPassword(1));
        assertEquals(1, Preference.getLockType());
        assertTrue(activity.isFinishing());
    }

    // The recovery e-mail is kept only when it is an address
    @Test
    public void setupEmail() {
        SetupPasswordActivity activity = Robolectric.buildActivity(SetupPasswordActivity.class,
                new Intent(app, SetupPasswordActivity.class).putExtra(Configure.extraKeys[0], 6)).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.email_dialog_text);
        text.setText("not an address");
        activity.findViewById(R.id.got_it).performClick();
        // An invalid address raises a dialog and leaves the stored e-mail empty.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", Preference.getEmail());
        text.setText("alice@example.com");
        activity.findViewById(R.id.got_it).performClick();
        assertEquals("alice@example.com", Preference.getEmail());
        assertTrue(activity.isFinishing());
    }

    // A question and a non-empty answer are stored
    @Test
    public void securityQuestion() {
        SecurityQuestionActivity activity = Robolectric.buildActivity(SecurityQuestionActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinnerque)).setSelection(1);
        idle(100);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // With no answer typed, done leaves the screen open.
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.set_aswer)).setText("Rex");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(1, QuestionPresenter.question.get());
        assertEquals("Rex", QuestionPresenter.answer.get());
        assertTrue(activity.isFinishing());
    }

    // A confirmed device account leads to the setup of a new password of the current kind
    @Test
    public void resetThroughAccount() {
        setPin("1234");
        // Registers an authenticator for the account type and one account of that type, so the
        // device has an account for the reset screen to find.
        shadowOf(AccountManager.get(app)).addAuthenticator("com.google");
        shadowOf(AccountManager.get(app)).addAccount(new Account("alice@example.com", "com.google"));
        ResetPatternActivity activity = Robolectric.buildActivity(ResetPatternActivity.class,
                new Intent(app, ResetPatternActivity.class).putExtra("direct-confirm", true)).setup().get();
        idle(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the current lock type, 1 from setPin, so the new password is a PIN
        // again.
        assertEquals(1, next.getIntExtra(Configure.extraKeys[0], 0));
    }

    // A mailed code opens the setup of a new password; a wrong code doesn't; an old request asks again
    @Test
    public void forgotPasswordByMail() throws Exception {
        setPin("1234");
        Preference.setEmail("alice@example.com");
        File mail = File.createTempFile("mail", ".txt");
        ResetMailServer server = new ResetMailServer(0, mail).start();
        // The reset screen reads its server address from this system property, so it is cleared in
        // finally along with stopping the server.
        System.setProperty("lock.reset_url", server.getUrl());
        try {
            final ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
            // The shown address starts with a space and hides the two characters before the @.
            assertEquals(" ali**@example.com", ((TextView) activity.findViewById(R.id.textView7)).getText().toString());
            activity.findViewById(R.id.recover_password).performClick();
            // The request runs in the background, so the test waits until the code field appears,
            // after which the mail file holds the code.
            waitFor(() -> activity.findViewById(R.id.password) != null);
            Matcher code = Pattern.compile("Your code: (\\d+)").matcher(new String(Files.readAllBytes(mail.toPath())));
            assertTrue(code.find());

            ((EditText) activity.findViewById(R.id.password)).setText("000000");
            activity.findViewById(R.id.textView9).performClick();
            // A wrong code gives the wrong_reset_code toast and does not close the screen.
            waitFor(() -> app.getString(R.string.wrong_reset_code).equals(ShadowToast.getTextOfLatestToast()));

            ((EditText) activity.findViewById(R.id.password)).setText(code.group(1));
            activity.findViewById(R.id.textView9).performClick();
            waitFor(activity::isFinishing);
            // The right code closes the screen and opens the setup for the current lock type.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SetupPasswordActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra(Configure.extraKeys[0], 0));

            // Stores a send time one hour earlier, in seconds, so a new screen treats the request
            // as old and offers to send again.
            new SInt("_forget_sen_t_", 0).set((int) (System.currentTimeMillis() / 1000) - 3600);
            ForgetPasswordActivity again = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
            assertNotNull(again.findViewById(R.id.recover_password));
        } finally {
            System.clearProperty("lock.reset_url");
            server.stop();
        }
    }

    // Every fifth wrong entry locks the pad for a growing time
    @Test
    public void lockOutCountdown() {
        setPin("1234");
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        idle(100);
        View root = activity.findViewById(2131296281);
        // Each of five wrong codes is followed by 600 ms idle so the pad resets before the next
        // entry.
        for (int i = 0; i < 5; i++) {
            pin(root, "9999");
            idle(600);
        }
        TextView time = (TextView) root.findViewById(R.id.forbid_time_tv);
        assertEquals(View.VISIBLE, time.getVisibility());
        // After the fifth miss a countdown shows one digit from 0 to 4 in brackets.
        assertTrue(time.getText().toString().matches("\\([0-4]\\)"));
        // Five seconds of idle let the countdown run out and hide it.
        idle(5000);
        assertEquals(View.GONE, time.getVisibility());
    }

    Worker startLock(String pin) {
        setPin(pin);
        // Marks LOCKED in the "Default" mode before the service is created, so the service sees it
        // as locked.
        new ModeEntity("Default").getLockedApps().put(LOCKED, true);
        // Only create runs; the controller is kept so tearDown destroys the service.
        worker = Robolectric.buildService(Worker.class).create();
        return worker.get();
    }

    static void front(AccessibilityService service, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        // Feeds a window-state change naming pkg as the app now in front; idle then lets the
        // service's posted work run.
        service.onAccessibilityEvent(event);
        idle(10);
    }

    // A locked app in front is covered until the right PIN; it stays through until another app comes;
    // back goes home
    @Test
    public void lockScreenOverLockedApp() {
        startLock("1234");
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        front(service, "com.example.notes");
        assertNull(overlay());
        front(service, LOCKED);
        WidgetContainer lock = overlay();
        assertNotNull(lock);
        pin(lock, "5555");
        idle(600);
        assertNotNull(overlay());
        pin(lock, "1234");
        // The right code removes the window at once, with no idle needed.
        assertNull(overlay());
        front(service, LOCKED);
        // The same app in front again stays unlocked; it locks again only after a different app
        // came to the front in between.
        assertNull(overlay());
        front(service, "com.example.notes");
        front(service, LOCKED);
        assertNotNull(overlay());
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(overlay());
        // Back on the lock window removes it and starts the home screen, read from the
        // application's queue.
        assertTrue(shadowOf((android.app.Application) app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The lock screen's menu steps aside for the screen it opens
        front(service, "com.example.notes");
        front(service, LOCKED);
        ((PopupMenu) overlay().findViewById(R.id.overflow_id).getTag()).getMenu().performIdentifierAction(R.id.show_forgot_pass, 0);
        assertNull(overlay());
        // app is not an Activity, so started checks only the application's queue.
        assertEquals(ForgetPasswordActivity.class.getName(), started(app).getClassName());
    }

    // From the first launch on, with no reboot and the accessibility service off, the lock service that
    // the app starts reads the usage stats; the right PIN lets the app through
    @Test
    public void usageStatsWatcher() throws Exception {
        setPin("1234");
        new ModeEntity("Default").getLockedApps().put(LOCKED, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts the lock service; the test builds it from that same intent.
        Intent start = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(Worker.class.getName(), start.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the path that watches usage stats.
        worker = Robolectric.buildService(Worker.class, start).create().startCommand(0, 1);
        ShadowUsageStatsManager usage = shadowOf((android.app.usage.UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        idle(10);
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(LOCKED)
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Makes the real clock move past the event's time stamp before the looper runs the
        // service's check.
        Thread.sleep(5);
        idle(600);
        // Fails with a null overlay unless the usage event raised the lock within 600 ms.
        pin(overlay(), "1234");
        assertNull(overlay());
    }

    // The lock screen's menu offers the fake cover choice
    @Test
    public void lockScreenMenu() {
        setPin("1234");
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        idle(100);
        // the overflow button keeps its PopupMenu in its tag
        PopupMenu menu = (PopupMenu) activity.findViewById(R.id.overflow_id).getTag();
        menu.getMenu().performIdentifierAction(R.id.change_fcc, 0);
        // The choice dialog's custom area holds the list as its first child; clicking position 2
        // stores cover type 2.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        shadowOf(choices).performItemClick(2);
        assertEquals(2, Preference.fakeCoverType.get());
    }

    // The chosen fake cover stands in front of the pad until the user gets past it
    @Test
    public void fakeCovers() {
        startLock("1234");
        FakeSelectorActivity selector = Robolectric.buildActivity(FakeSelectorActivity.class).setup().get();
        ListView list = (ListView) selector.findViewById(R.id.fake_list);
        shadowOf(list).performItemClick(1);
        // The selector writes its choice straight to Preference.fakeCoverType.
        assertEquals(1, Preference.fakeCoverType.get());
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        front(service, LOCKED);
        WidgetContainer lock = overlay();
        // In the lock window child 1 is the fake cover and child 0 the pad, which stays invisible
        // while the cover is up.
        ForceCloseFakeCover cover = (ForceCloseFakeCover) lock.getChildAt(1);
        View pad = lock.getChildAt(0);
        assertEquals(View.INVISIBLE, pad.getVisibility());
        SlideToCloseButton slide = (SlideToCloseButton) cover.findViewById(R.id.slide_to_close_button);
        // The button is measured and laid out by hand at 240 by 48 so the touch positions below
        // map onto it.
        slide.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        slide.layout(0, 0, 240, 48);
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 24, 0));
        // A drag to 120, half of the 240 width, is not enough and the pad stays hidden.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 24, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 24, 0));
        assertEquals(View.INVISIBLE, pad.getVisibility());
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 24, 0));
        // A drag to 250, past the right edge, gets past the cover and shows the pad.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 250, 24, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 24, 0));
        assertEquals(View.VISIBLE, pad.getVisibility());

        pin(lock, "1234");
        shadowOf(list).performItemClick(2);
        // Another app in front first, so LOCKED is locked again and the new cover type is used.
        front(service, "com.example.notes");
        front(service, LOCKED);
        FingerPrintFakeCover fingerprint = (FingerPrintFakeCover) overlay().getChildAt(1);
        // A long press on the fingerprint cover shows the pad.
        fingerprint.performLongClick();
        assertEquals(View.VISIBLE, overlay().getChildAt(0).getVisibility());

        // the preview's rings have played out before the next pick stops it
        idle(1000);
        shadowOf(list).performItemClick(1);
        assertEquals(1, Preference.fakeCoverType.get());
    }

    // A theme change while the lock shows past its cover rebuilds it for the next app in front; a tip
    // window hears touches outside it
    @Test
    public void lockRebuiltAfterThemeChange() {
        // Cover type 2 is the fingerprint cover, which a long press gets past.
        Preference.fakeCoverType.set(2);
        startLock("1234");
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        front(service, LOCKED);
        overlay().getChildAt(1).performLongClick();
        // The theme change is posted while the lock is showing past its cover; the next LOCKED
        // front must still build a window with a cover at child 1.
        EventBus.getDefault().post(new com.valvatec.domain.theme.ThemeChangedEvent());
        front(service, LOCKED);
        overlay().getChildAt(1).performLongClick();
        pin(overlay(), "1234");
        assertNull(overlay());

        WidgetContainer tip = new WidgetContainer.Builder().setType(1).build(app);
        tip.show();
        // Flags are read before dismiss so the window is removed before the assertion can fail.
        int flags = ((android.view.WindowManager.LayoutParams) tip.getLayoutParams()).flags;
        tip.dismiss();
        assertTrue((flags & android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0);
    }

    // The receiver starts the lock service and hands it newly installed apps to lock
    @Test
    public void bootReceiver() {
        BootReceiver receiver = new BootReceiver();
        // Boot completed starts the lock service.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(Worker.class.getName(), shadowOf((android.app.Application) app).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // User present starts it again with "on" set to true.
        assertTrue(shadowOf((android.app.Application) app).getNextStartedService().getBooleanExtra("on", false));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        receiver.onReceive(app, added);
        // With the option off, a newly added package starts nothing; as every earlier intent was
        // taken off the queue, null means nothing new.
        assertNull(shadowOf((android.app.Application) app).getNextStartedService());
        Preference.setLnaEnabled(true);
        receiver.onReceive(app, added);
        Intent work = shadowOf((android.app.Application) app).getNextStartedService();
        // With it on, the service is started with "works" set to 1, and running that command marks
        // the new package as locked.
        assertEquals(1, work.getIntExtra("works", 0));
        worker = Robolectric.buildService(Worker.class, work).create().startCommand(0, 1);
        idle(100);
        assertTrue(ModeAPI.getInstance().isLocked("com.example.game"));
    }

    // The device administrator and the accessibility service are declared for the system
    @Test
    public void systemComponents() throws Exception {
        ActivityInfo admin = app.getPackageManager().getReceiverInfo(new ComponentName(app, com.valvatec.lock.misc.DAM.class),
                android.content.pm.PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_DEVICE_ADMIN", admin.permission);
        assertTrue(admin.metaData.containsKey("android.app.device_admin"));
        android.content.pm.ServiceInfo access = app.getPackageManager().getServiceInfo(new ComponentName(app, AccessibilityService.class),
                android.content.pm.PackageManager.GET_META_DATA);
        // The accessibility service must require the bind permission and carry its configuration
        // meta-data.
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", access.permission);
        assertTrue(access.metaData.containsKey("android.accessibilityservice"));
    }
}
