/*
 * Robolectric tests of choosing a theme. ThemesActivity shows two pages, installed theme packages
 * and themes to apply, and ThemeAPI holds the current theme that PatternActivity's lock screen
 * draws. setUp stores a type 1 lock with a password, reloads ThemeAPI and deletes any saved custom
 * picture, so each test starts without a picked picture. Pages fill in asynchronously, so page()
 * waits on the looper before rows are read. lockScreen() builds a fresh PatternActivity each time,
 * so it shows the theme current at that moment.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.lock.view.MyFrameLayout;
import com.valvatec.lock.views.activities.PatternActivity;
import com.valvatec.lock.views.activities.ThemesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the lock-screen theme on the themes page, and the lock screen drawn in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * The fake theme package. A file with this name under Configure.themeDir marks it as taken on
     * the packages page.
     */
    static final String THEME_PKG = "com.example.locktheme";
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Preference.setPassword(1, "1234");
        Preference.setLockType(1);
        ThemeAPI.init(app);
        ThemeAPI.loadTheme();
        // Removes a picture a previous test may have saved as the custom theme.
        new File(Configure.themeDir + ThemeAPI.CUSTOM).delete();
    }

    /**
     * Installs the package with an activity answering privacy.intent.action.LOCK_THEME in the
     * default category, which is how the packages page finds it.
     */
    void installThemePackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName theme = new ComponentName(THEME_PKG, THEME_PKG + ".Theme");
        IntentFilter filter = new IntentFilter("privacy.intent.action.LOCK_THEME");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(theme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(theme, filter);
    }

    /** The page of the themes page (0 theme packages, 1 themes to apply), once the themes are loaded. */
    static RecyclerView page(ThemesActivity activity, int position) throws InterruptedException {
        // pageViews is a private array of ThemesActivity read by reflection: index 0 is the
        // packages page, index 1 the themes page.
        RecyclerView page = ((RecyclerView[]) ReflectionHelpers.getField(activity, "pageViews"))[position];
        // Sleeps 10 ms and idles the main looper, for at most 500 rounds (about 5 s), while the
        // adapter has fewer than 2 - position items. The sleep gives background loading time to
        // post its result.
        for (int i = 0; i < 500 && page.getAdapter().getItemCount() < 2 - position; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Measuring and laying out at a fixed size makes the RecyclerView create its child views;
        // without it, getChildAt finds none.
        page.measure(1000, 4000);
        page.layout(0, 0, 1000, 4000);
        return page;
    }

    /** The lock screen's view as PatternActivity shows it now. */
    static View lockScreen(Intent intent) {
        Activity lock = Robolectric.buildActivity(PatternActivity.class, intent).setup().get();
        View view = lock.findViewById(R.id.passwd_dot_id);
        // Climbs from the password dots to the enclosing MyFrameLayout, the view whose background
        // the tests inspect.
        while (!(view instanceof MyFrameLayout)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aPickedPictureThemesTheLockScreenUntilTheDefaultIsChosen() throws Exception {
        // Before any pick the background is not a bitmap.
        assertFalse(lockScreen(new Intent()).getBackground() instanceof BitmapDrawable);
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        RecyclerView themes = page(activity, 1);
        assertEquals(2, themes.getAdapter().getItemCount());

        // The second row opens a picture picker with ACTION_GET_CONTENT.
        themes.getChildAt(1).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Writes a real 8x8 PNG so the picked file can be decoded as a bitmap.
        File picture = File.createTempFile("picked", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returning the file as the picker's data makes CUSTOM the current theme.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(ThemeAPI.CUSTOM, ThemeAPI.getCurrentTheme());
        assertTrue(lockScreen(new Intent()).getBackground() instanceof BitmapDrawable);

        // The first row is the default theme; choosing it drops the picture background again.
        themes.getChildAt(0).performClick();
        assertEquals(ThemeAPI.DEFAULT, ThemeAPI.getCurrentTheme());
        assertFalse(lockScreen(new Intent()).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void theLockScreenAppliesTheThemeItIsStartedWith() throws Exception {
        // The theme extra alone makes CUSTOM current when the lock screen starts.
        lockScreen(new Intent().putExtra("theme", ThemeAPI.CUSTOM));
        assertEquals(ThemeAPI.CUSTOM, ThemeAPI.getCurrentTheme());
    }

    @Test
    public void installedThemePackagesAreFoundTakenAndApplied() throws Exception {
        installThemePackage();
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        RecyclerView packages = page(activity, 0);
        assertEquals(1, packages.getAdapter().getItemCount());
        packages.getChildAt(0).performClick();
        // Clicking the row shows a toast with the package name.
        assertEquals(THEME_PKG, ShadowToast.getTextOfLatestToast());

        // An empty file named after the package marks it as taken. The rebuilt packages page shows
        // its check, and the themes page gains a third row.
        new FileOutputStream(Configure.themeDir + THEME_PKG).close();
        activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        packages = page(activity, 0);
        assertEquals(View.VISIBLE, packages.getChildAt(0).findViewById(R.id.check).getVisibility());
        RecyclerView themes = page(activity, 1);
        assertEquals(3, themes.getAdapter().getItemCount());
        // Row 1 is now the package's theme. Applying it makes ThemeAPI's context that package's
        // context and moves the apply mark from row 0 to row 1.
        themes.getChildAt(1).performClick();
        assertEquals(THEME_PKG, ThemeAPI.getCurrentTheme());
        // Waits again so the rows rebind after the change before their apply marks are read.
        page(activity, 1);
        assertEquals(View.VISIBLE, themes.getChildAt(1).findViewById(R.id.apply).getVisibility());
        assertEquals(View.INVISIBLE, themes.getChildAt(0).findViewById(R.id.apply).getVisibility());
        assertEquals(THEME_PKG, ThemeAPI.getContext().getPackageName());
        // isChanged stays true after an apply until loadTheme runs.
        assertTrue(ThemeAPI.isChanged());
        ThemeAPI.loadTheme();
        assertFalse(ThemeAPI.isChanged());
    }

    @Test
    public void aThemeWhosePackageIsGoneFallsBackToTheDefault() {
        // THEME_PKG is not installed in this test, so applying it falls back to DEFAULT, and
        // ThemeAPI keeps the application context.
        ThemeAPI.applyTheme(app, THEME_PKG);
        assertEquals(ThemeAPI.DEFAULT, ThemeAPI.getCurrentTheme());
        assertSame(app, ThemeAPI.getContext());
    }

    @Test
    public void aPickerClosedWithoutAPictureChangesNothing() throws Exception {
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        page(activity, 1).getChildAt(1).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled picker with no data leaves the default theme current and isChanged false.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ThemeAPI.DEFAULT, ThemeAPI.getCurrentTheme());
        assertFalse(ThemeAPI.isChanged());
    }
}
