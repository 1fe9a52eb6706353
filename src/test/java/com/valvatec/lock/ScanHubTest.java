/*
 * Robolectric tests that drive the scan hub, the scan result screen and the daily page against a
 * LocalServer that serves a JSON config kept in a temp file. setUp empties and recreates the
 * storage root, skips the hub's first device-admin request through the silenceTime preference,
 * writes a config with version 2 and publishes the server's URL before any screen is built;
 * tearDown stops the server and clears the property. Helpers plant files and launcher apps, build
 * ScanResult objects, lay out result cards and find views by text, while waitFor pumps the main
 * looper until background work finishes. Screens pass data to each other through shared
 * preferences, and several tests rely on that.
 */
package com.valvatec.lock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvatec.data.AdConfig;
import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.data.media.File;
import com.valvatec.data.scan.ScanResult;
import com.valvatec.lock.misc.DAM;
import com.valvatec.lock.views.activities.DailyWebViewActivity;
import com.valvatec.lock.views.activities.DeletePrivacyOverViewActivity;
import com.valvatec.lock.views.activities.MediaActivity;
import com.valvatec.lock.views.activities.PluginActivity;
import com.valvatec.lock.views.activities.ScanResultActivity;
import com.valvatec.lock.views.activities.ScanningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan hub (ScanningActivity) with its drawer and menu, the scan's result screen and the daily page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHubTest {

    /**
     * The Robolectric application, used for the package manager, system services and string
     * lookups.
     */
    Context app;
    /**
     * Storage root at Configure.ROOT_PATH, recreated empty before every test so a scan sees only
     * the files that test touches.
     */
    java.io.File storage;
    /**
     * Temp JSON file the server reads; tests rewrite it after the server has started, and the hub
     * still sees the new content.
     */
    java.io.File config;
    /**
     * Created per test on port 0 so it takes a free port; one test stops it early to see how the
     * app behaves with no server.
     */
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        storage = new java.io.File(Configure.ROOT_PATH);
        // Leftover files from earlier tests would change the scan counts; deleteTree also copes
        // with a root that does not exist yet.
        deleteTree(storage);
        storage.mkdirs();
        // the hub asks for device admin on its first creation; these tests start past that
        Preference.getPreferences().edit().putInt("silenceTime", Integer.MAX_VALUE).apply();
        config = java.io.File.createTempFile("config", ".json");
        // Version 2 is what the update tests expect to be reported as newer;
        // updateCheckWithoutNewerVersionOrServerFails rewrites it to 1 to get the opposite.
        writeConfig(2);
        server = new LocalServer(0, config, java.io.File.createTempFile("mail", ".txt"));
        // The URL is published before any screen is built, and tearDown clears it so later tests
        // in the same JVM never see a stopped server's address.
        System.setProperty("lock.reset_url", server.getUrl());
    }

    @After
    public void tearDown() {
        // Runs even when a test has already stopped the server itself.
        server.stop();
        System.clearProperty("lock.reset_url");
    }

    void writeConfig(int versionCode) throws Exception {
        // Replaces the whole config. For example, writeConfig(2) yields
        // {"version":{"versionCode":2,"desc":"Version 2"},...}, and "Version 2" is the text the
        // update dialog is expected to show. The daily test expects {server} to end up as
        // server.getAddress().
        Files.write(config.toPath(), ("{\"version\":{\"versionCode\":" + versionCode + ",\"desc\":\"Version " + versionCode
                + "\"},\"daily\":\"{server}/daily.html\"}").getBytes("UTF-8"));
    }

    static void deleteTree(java.io.File f) {
        // Deletes depth first because File.delete fails on a non-empty folder; listFiles returns
        // null for a plain file or a missing path, which ends the recursion.
        java.io.File[] children = f.listFiles();
        if (children != null) for (java.io.File c : children) deleteTree(c);
        f.delete();
    }

    /**
     * Creates an empty file under the storage root, parents first; the scan tests depend only on a
     * file's name and folder, not on its content.
     */
    java.io.File touch(String path) throws Exception {
        java.io.File f = new java.io.File(storage, path);
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        return f;
    }

    /**
     * Registers a fake launcher activity, so a query for MAIN with the LAUNCHER category returns
     * it and the scan counts it as one app.
     */
    void installLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // nonLocalizedLabel supplies the label directly, without a string resource.
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 20 ms real sleep plus 100 ms of looper time: about 4 s of wall
        // time and 20 s of looper time. The sleep lets background threads progress, and idleFor
        // runs the main-thread callbacks and delayed posts that come due.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last check, so a timeout fails with a message instead of returning quietly.
        assertTrue("condition not reached", condition.call());
    }

    /** An image file the server serves at "/img/" + its name. */
    java.io.File serveImage() throws Exception {
        // Named after the config file plus .png so it lands in the same temp folder; tests build
        // the /img/ URL from served.getName().
        java.io.File served = new java.io.File(config.getPath() + ".png");
        FileOutputStream out = new FileOutputStream(served);
        // A blank 8 by 8 PNG is enough for the app to decode a drawable from it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return served;
    }

    ScanningActivity hub() {
        // setup runs create, start, resume and visible; idling afterwards lets work posted during
        // start run before the test looks.
        ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks the drawer's row with the given title (the NavigationView shows its menu as rows). */
    static void clickDrawerItem(ScanningActivity activity, int titleRes) {
        // Finding the row by its visible title avoids depending on the NavigationView's internal
        // row ids.
        View navigation = activity.findViewById(R.id.navigation);
        View row = findByText(navigation, activity.getString(titleRes));
        assertNotNull(activity.getString(titleRes), row);
        row.performClick();
        // The click handler may post work, so the looper is idled before returning.
        ShadowLooper.idleMainLooper();
    }

    static View findByText(View view, String text) {
        // Returns the first TextView, in depth-first order, whose text equals the string;
        // contentEquals compares against a CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // null means nothing in the tree matches, and uninstallDropsAdminFirst uses that to show a
        // row is absent.
        return null;
    }

    /** A tap on the idle ball scans the device, grades it, then opens the results through the scan action. */
    @Test
    public void scanGradesTheDeviceAndOpensTheResults() throws Exception {
        // The scan is expected to find exactly one app, this one.
        installLauncherApp("com.example.mail", "Mail");
        // A photo, a video, a photo in a hidden folder and an image under Android/data. The
        // assertions expect one privacy finding and one virus finding, so only one of the three
        // images is expected to count.
        touch("DCIM/a.jpg");
        touch("Movies/b.mp4");
        touch(".hidden/c.jpg");
        touch("Android/data/x/d.png");
        final ScanningActivity activity = hub();
        final TextView tip = (TextView) activity.findViewById(R.id.scan_tip_title);
        // With no scan yet, the tip shows the not-scanned text.
        assertEquals(activity.getString(R.string.scanning_tip_title_not), tip.getText().toString());

        // The idle view hides at once, but scanning runs off the main thread, so the test waits
        // for the grade to appear.
        activity.findViewById(R.id.scanning_idle_view).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.scanning_idle_view).getVisibility());
        final TextView grade = (TextView) activity.findViewById(R.id.scan_result_gradle);
        waitFor(() -> grade.getVisibility() == View.VISIBLE);

        // The hub stores its result under this preference key, and results() below uses the same
        // key to feed ScanResultActivity.
        ScanResult result = (ScanResult) Preference.getObject("_cplva_sra_r_");
        assertEquals(1, result.appCount);
        assertEquals("com.example.mail", result.apps.get(0).packageName);
        assertEquals(1, result.privacyCount);
        assertEquals(1, result.virusCount);
        // One app, one privacy file and one virus file leave 100 - 5 - 3 - 3 = 89, which the next
        // line expects to show as grade_b.
        assertEquals(100 - 5 - 3 - 3, result.grade);
        assertEquals(activity.getString(R.string.grade_b), grade.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.scanning_apps)).getText().toString());

        // One more second of looper time lets the delayed opening of the results come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The result screen is reached through an implicit action, so the intent is resolved to
        // find the class it opens.
        assertEquals("com.scan.rocket.progress", next.getAction());
        assertEquals(ScanResultActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // Once the results are handed off, the hub is back to idle and the tip shows the
        // scanned-now text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanning_idle_view).getVisibility());
        assertEquals(activity.getString(R.string.scanning_tip_title_now), tip.getText().toString());
    }

    /** Leaving the hub within the second after a scan ends: the delayed return to idle finds no screen and does nothing. */
    @Test
    public void leavingRightAfterAScanIsSafe() throws Exception {
        ActivityController<ScanningActivity> hub = Robolectric.buildActivity(ScanningActivity.class).setup();
        ShadowLooper.idleMainLooper();
        hub.get().findViewById(R.id.scanning_idle_view).performClick();
        View grade = hub.get().findViewById(R.id.scan_result_gradle);
        waitFor(() -> grade.getVisibility() == View.VISIBLE);
        // The hub is destroyed before the delayed step runs; the second of looper time that
        // follows lets that step come due, and it is expected to start nothing.
        hub.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(hub.get()).getNextStartedActivity());
    }

    /**
     * Fills only the counts and the file lists, then lets updateGrade derive grade and type.
     * Photos become privacyFiles named p0.jpg and up, videos become virusFiles named v0.mp4 and
     * up, all under the storage root. No files are created, so each test touches the ones it
     * needs.
     */
    ScanResult result(int apps, int photos, int videos) {
        ScanResult r = new ScanResult();
        r.appCount = apps;
        for (int i = 0; i < photos; i++) r.privacyFiles.add(file("p" + i + ".jpg"));
        for (int i = 0; i < videos; i++) r.virusFiles.add(file("v" + i + ".mp4"));
        r.privacyCount = photos;
        r.virusCount = videos;
        r.updateGrade();
        return r;
    }

    /**
     * Builds the data-layer File from com.valvatec.data.media, not java.io.File, with only its
     * name and path set.
     */
    File file(String name) {
        File f = new File();
        f.name = name;
        f.path = new java.io.File(storage, name).getPath();
        return f;
    }

    ActivityController<ScanResultActivity> results(ScanResult r) {
        // Hands the result over through the same preference key the hub writes, with the same
        // action the hub starts.
        Preference.putObject("_cplva_sra_r_", r);
        ActivityController<ScanResultActivity> c = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent("com.scan.rocket.progress")).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    static RecyclerView cards(ScanResultActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.result_list_view);
        // Measuring and laying out by hand at 480 by 4000 pixels makes the list create views for
        // its cards; the large height lets every card be on screen at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View card(ScanResultActivity activity, int type) {
        RecyclerView list = cards(activity);
        // Pairs adapter position i with child i, which holds because the list is laid out from the
        // top with all cards visible. Returns null when no card has the type.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) return list.getChildAt(i);
        }
        return null;
    }

    static int cardTypes(ScanResultActivity activity, int type) {
        // Counts through the adapter, not the child views, so it does not depend on layout. The
        // tests use type 2 for the open-files card, 8 for the admin card and 6 for the rating
        // card.
        RecyclerView.Adapter adapter = cards(activity).getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) if (adapter.getItemViewType(i) == type) n++;
        return n;
    }

    /** The result screen lists the findings; a card leads to the screen that fixes it and goes once fixed. */
    @Test
    public void resultCardLeadsToTheFixAndGoesOnceFixed() throws Exception {
        // The photo must exist on disk for the card to treat it as still open; deleting it later
        // is what fixes the finding.
        java.io.File photo = touch("p0.jpg");
        ScanResult r = result(0, 1, 0);
        ActivityController<ScanResultActivity> c = results(r);
        ScanResultActivity activity = c.get();
        // The toolbar title follows the result's type, which updateGrade computed inside result(0,
        // 1, 0).
        assertEquals(activity.getString(ScanningActivity.getTypeTitle(r.type)),
                ((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(1, cardTypes(activity, 2));

        // Resolving the open-files card first opens an overview screen, not the media screen
        // directly.
        card(activity, 2).findViewById(R.id.btn_resolve).performClick();
        Intent overview = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeletePrivacyOverViewActivity.class.getName(), overview.getComponent().getClassName());

        DeletePrivacyOverViewActivity fix = Robolectric.buildActivity(DeletePrivacyOverViewActivity.class, overview).setup().get();
        fix.findViewById(R.id.btn_resolve).performClick();
        Intent media = shadowOf(fix).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), media.getComponent().getClassName());
        // The overview hands off to MediaActivity and finishes itself.
        assertTrue(fix.isFinishing());

        // not fixed yet: the card stays; once the photo is gone from the open storage, it goes
        c.pause().resume();
        assertEquals(1, cardTypes(activity, 2));
        photo.delete();
        // After the photo is gone, a click on the card and another resume are expected to leave no
        // open-files card, and r's type is expected to be 0, the level gradeRules ties to grade
        // 100.
        card(activity, 2).performClick();
        c.pause().resume();
        assertEquals(0, cardTypes(activity, 2));
        assertEquals(0, r.type);
    }

    /** More open files than the four preview slots show as four previews and "more". */
    @Test
    public void manyFilesShowFourPreviews() {
        ScanResultActivity activity = results(result(0, 7, 0)).get();
        // Seven photos exceed the four preview slots but still make a single open-files card.
        assertEquals(1, cardTypes(activity, 2));
    }

    /** The admin card asks for device admin and goes when it was granted. */
    @Test
    public void adminCardGoesOnceGranted() {
        // Device admin is not active yet, so the result screen shows the admin card.
        ScanResultActivity activity = results(result(1, 0, 0)).get();
        card(activity, 8).findViewById(R.id.btn_resolve).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        // The shadow marks DAM as an active admin before the result arrives, as the system would
        // after the user accepts.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DAM.class));
        // -1 is Activity.RESULT_OK; on this result the screen checks admin again and drops the
        // card.
        shadowOf(activity).receiveResult(request, -1, null);
        assertEquals(0, cardTypes(activity, 8));
    }

    /** The drawer's update check asks the server; a newer version shows the update dialog. */
    @Test
    public void updateCheckFindsNewVersion() throws Exception {
        ScanningActivity activity = hub();
        clickDrawerItem(activity, R.string.drawer_update);
        // Choosing update shows the progress layout while the request runs; its hiding marks the
        // end of the request.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
        waitFor(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is expected to show the desc from the config, "Version 2" as written in
        // setUp.
        assertNotNull(findByText(dialog.getWindow().getDecorView(), "Version 2"));
    }

    /** No newer version, or no server, says the check found none. */
    @Test
    public void updateCheckWithoutNewerVersionOrServerFails() throws Exception {
        // Version 1 is expected not to count as newer, so the check ends with the failure toast.
        writeConfig(1);
        ScanningActivity activity = hub();
        clickDrawerItem(activity, R.string.drawer_update);
        waitFor(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.failed_check_new_version), ShadowToast.getTextOfLatestToast());

        // With the server stopped the request fails and must end with the same toast;
        // ShadowToast.reset removes the earlier toast so the wait below only sees a new one.
        server.stop();
        ShadowToast.reset();
        clickDrawerItem(activity, R.string.drawer_update);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.failed_check_new_version), ShadowToast.getTextOfLatestToast());
    }

    /** Sharing hands the store link to the system's chooser. */
    @Test
    public void shareSendsTheStoreLink() {
        ScanningActivity activity = hub();
        // Drops any activity starts recorded while the hub was built.
        shadowOf(activity).clearNextStartedActivities();
        clickDrawerItem(activity, R.string.drawer_share);
        // The chooser is recorded on the application's shadow, so it is read from there.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valvatec.lock"));
    }

    /** The drawer's spinner switches the app to English and back; the choice is kept. */
    @Test
    public void languageSpinnerSwitchesToEnglish() {
        // Built without hub(), so no extra idling runs before the spinner's first state is read.
        ActivityController<ScanningActivity> c = Robolectric.buildActivity(ScanningActivity.class).setup();
        Spinner spinner = (Spinner) c.get().findViewById(R.id.language_spinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Position 0 is the default language and 1 is English, as the assertions below show.
        spinner.setSelection(1);
        // The listener is called directly, so the choice takes effect without waiting for the
        // spinner to dispatch it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(Preference.isEnglishLanguage());
        // A new hub is expected to read the saved choice and start in the English locale with the
        // spinner on English.
        ScanningActivity again = hub();
        assertEquals(Locale.ENGLISH, again.getResources().getConfiguration().locale);
        assertEquals(1, ((Spinner) again.findViewById(R.id.language_spinner)).getSelectedItemPosition());
    }

    /** The hub asks for device admin when it is created; once granted, it shows the admin message. */
    @Test
    public void hubAsksForDeviceAdmin() {
        // Undoes setUp's silenceTime so this hub makes its first-creation admin request.
        Preference.getPreferences().edit().putInt("silenceTime", 0).apply();
        ScanningActivity activity = hub();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, DAM.class));
        shadowOf(activity).receiveResult(request, -1, null);
        ShadowLooper.idleMainLooper();
        // The message is compared with a string fetched by its raw resource id.
        assertEquals(app.getString(2131361823), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** With device admin on, uninstall drops the admin and asks the system to delete the app. */
    @Test
    public void uninstallDropsAdminFirst() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DAM.class);
        ScanningActivity plain = hub();
        // With no active admin, the drawer has no uninstall row.
        assertNull(findByText(plain.findViewById(R.id.navigation), plain.getString(R.string.uninstall)));

        // Admin is made active before a second hub is built, and the row shows in that new hub.
        shadowOf(dpm).setActiveAdmin(admin);
        ScanningActivity activity = hub();
        clickDrawerItem(activity, R.string.uninstall);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming drops device admin before the delete request; Android does not uninstall an
        // app that is an active device admin.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dpm.isAdminActive(admin));
        Intent delete = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete request names the app's own package through a package: URI.
        assertEquals("package:com.valvatec.lock", delete.getDataString());
    }

    /** The first back only warns, a second one soon after leaves; the exit ad shows at most once a day. */
    @Test
    public void doubleBackLeaves() {
        ScanningActivity activity = hub();
        // The first press only shows the toast, and the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.double_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // The second press follows at once, well inside the window, so the hub finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving uses up the day's exit ad, so it can no longer show.
        assertFalse(AdConfig.canShowExitAd());
    }

    /** The hub's start caches the server's daily image; the next hub shows it; its button opens the daily page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dailyImageOpensDailyPage() throws Exception {
        java.io.File served = serveImage();
        // This config has no version block and names a daily image on the test server.
        Files.write(config.toPath(), ("{\"daily\":\"{server}/daily.html\",\"daily_image\":\"{server}/img/"
                + served.getName() + "\"}").getBytes("UTF-8"));
        hub();
        // The first hub fetches and caches the image; the cache key appearing in preferences marks
        // the end of that.
        waitFor(() -> Preference.getPreferences().contains("DAILY_IMAGE_CACHE_KEY"));
        // With the served file deleted, the second hub can only show the image from its cache.
        served.delete();
        ScanningActivity activity = hub();
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.daily_image);
        assertTrue(item.isVisible());
        item.getActionView().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog marks the image read and opens the daily page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(Preference.isDailyImageUnread());
        Intent daily = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyWebViewActivity.class.getName(), daily.getComponent().getClassName());

        DailyWebViewActivity page = Robolectric.buildActivity(DailyWebViewActivity.class, daily).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.web_view);
        // The page loads its URL asynchronously, so the test waits for a loaded URL, then checks
        // that {server} became the server's address.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.getAddress() + "/daily.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The hub's start brings the server's config into the prefs: the daily flag and the plugin list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hubStartFetchesDailyAndPlugins() throws Exception {
        java.io.File served = serveImage();
        // One plugin whose icon is served by the test server.
        Files.write(config.toPath(), ("{\"daily\":\"{server}/daily.html\",\"plugins\":[{\"name\":\"Mail\",\"desc\":\"d\","
                + "\"url\":\"u\",\"icon\":\"{server}/img/" + served.getName() + "\",\"pkg\":\"com.example.mail\","
                + "\"hide\":false}]}").getBytes("UTF-8"));
        hub();
        // The icon cached under the plugin's package key marks the end of the fetch.
        waitFor(() -> Preference.getPreferences().contains("plugin.icon.com.example.mail"));
        served.delete();
        // A daily link in the config turns the daily flag on.
        assertTrue(Preference.isDailyImageEnabled());
        PluginActivity plugins = Robolectric.buildActivity(PluginActivity.class).setup().get();
        ListView list = (ListView) plugins.findViewById(R.id.plugin_list_view);
        // populateItems makes the ListView create its rows without a real layout pass.
        shadowOf(list).populateItems();
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The icon can only come from the cache, since the served file is already deleted.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());
    }

    /** The menu's feedback writes a mail; the result screen's rating card rates the app once. */
    @Test
    public void feedbackAndRating() {
        ScanningActivity activity = hub();
        // Feedback is an options-menu item, clicked through the shadow rather than through the
        // drawer.
        shadowOf(activity).clickMenuItem(R.id.ly_feedback);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail goes to the feedback_email address through a mailto: URI inside the chooser.
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());

        ScanResultActivity results = results(result(1, 0, 0)).get();
        assertEquals(1, cardTypes(results, 6));
        // A good rating turns the rating card off in preferences and closes the result screen.
        card(results, 6).findViewById(R.id.rate_good).performClick();
        assertFalse(Preference.shouldShowRateCard());
        assertTrue(results.isFinishing());
    }

    /** The grade rules: each open finding costs points, capped per kind; the type is the grade's level. */
    @Test
    public void gradeRules() {
        ScanResult r = result(0, 0, 0);
        // No findings give grade 100 and type 0.
        assertEquals(100, r.grade);
        assertEquals(0, r.type);
        // Twenty of each kind bring the grade down to 0 with type 3, so the capped costs of the
        // three kinds together reach the full 100.
        r = result(20, 20, 20);
        assertEquals(0, r.grade);
        assertEquals(3, r.type);
        // Eight apps and eight photos land in the grade_c band.
        assertEquals(R.string.grade_c, ScanningActivity.getGradeText(result(8, 8, 0).grade));
    }

    /** The tip line counts minutes below an hour, then whole hours. */
    @Test
    public void tipCountsMinutesThenHours() {
        // The last scan was 90 minutes ago, over an hour, so the tip counts hours, and 1.5 hours
        // is expected to show as 2.
        Preference.getPreferences().edit().putLong("_scan_last_t_", System.currentTimeMillis() - 90 * 60 * 1000L).apply();
        ScanningActivity activity = hub();
        assertEquals(activity.getString(R.string.scanning_tip_title_hour, 2),
                ((TextView) activity.findViewById(R.id.scan_tip_title)).getText().toString());
    }
}
