/*
 * Abstract base screen that sets up a toolbar, an optional navigation drawer and an optional
 * language spinner, then places the subclass's fragment from createFragment into R.id.container.
 * onCreate fixes the order: content view, ButterFork binding of the view fields, toolbar, drawer,
 * spinner, fragment. Drawer items open other screens, check for updates, share the app, uninstall
 * after dropping device admin, or open FakeSelectorActivity, most of them sending a tracker event.
 * With a drawer, back closes it or needs a second press within three seconds. A language change
 * saves the choice and recreates the activity.
 */
package com.valvatec.lock.views.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.ad.FullAdMaster;
import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.data.AdConfig;
import com.valvatec.data.Preference;
import com.valvatec.data.ServerAPI;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.misc.DAM;
import com.valvatec.lock.views.views.MessageBox;

import java.util.Locale;

public abstract class RootActivity extends BaseActivity {

    // 上次点击back的时间
    int lastBackPressTime;

    /**
     * Bound as an optional view, so it is null for layouts without a drawer; that null switches
     * the screen to plain back navigation.
     */
    @Bind("drawerlayout")
    DrawerLayout drawerLayout;

    @Bind("toolbar")
    Toolbar toolbar;
    @Bind("language_spinner")
    Spinner languageSelector;

    /**
     * Set in setupToolbar; navigationView is only looked up when a drawer exists.
     */
    ActionBar actionBar;
    NavigationView navigationView;

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window over the soft keyboard instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(getLayoutId());
        // Must follow setContentView and come before the setup calls, which all read the bound
        // fields.
        ButterFork.bind(this);
        setupToolbar();
        setupNavigationDrawer();
        setupLanguageSpinner();

        Fragment f = createFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so a fragment restored into the container after recreate() is
        // swapped out instead of stacked. commitAllowingStateLoss lets the commit go through
        // without throwing if state was already saved.
        ft.replace(R.id.container, f).commitAllowingStateLoss();
    }

    /**
     * Subclasses may swap the layout, but it must still hold the toolbar, R.id.container and the
     * progress views used by showProgress and hideProgress.
     */
    protected int getLayoutId() {
        return R.layout.activity_root;
    }

    protected abstract int getTitleRes();

    protected abstract Fragment createFragment();

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title comes from the subclass. With a drawer, the up arrow is replaced by the
            // sidebar icon and the status bar gets the dark primary color.
            actionBar.setTitle(getTitleRes());
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (drawerLayout != null) {
                drawerLayout.setStatusBarBackgroundColor(getResources().getColor(com.valvatec.lock.R.color.primary_dark));
                actionBar.setHomeAsUpIndicator(R.drawable.sidebar_manager);


            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button opens the drawer when there is one; otherwise it acts like back.
            case android.R.id.home:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    onBackPressed();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void setupNavigationDrawer() {
        if (drawerLayout != null) {
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.open_drawer, R.string.open_drawer);
            // Set the drawer toggle as the DrawerListener
            actionBarDrawerToggle.syncState();
            // syncState matches the toggle's icon to the drawer's current state, and the same
            // string serves as both open and close description. Registering the toggle here
            // replaces any earlier drawer listener.
            drawerLayout.setDrawerListener(actionBarDrawerToggle);
            navigationView = (NavigationView) findViewById(R.id.navigation);

            navigationView.setItemIconTintList(null);

            ComponentName adminComponent = new ComponentName(this, DAM.class);
            DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            // The uninstall item is visible only while DAM is an active device admin, because its
            // action works by removing that admin first.
            if (mDPM.isAdminActive(adminComponent)) {
                navigationView.getMenu().findItem(R.id.uninstall).setVisible(true);
            } else {
                navigationView.getMenu().findItem(R.id.uninstall).setVisible(false);
            }

            // Until the fake_activity item has been tapped once, the preference is false and the
            // item gets the second icon; tapping it stores true and switches to the first icon.
            if (!Preference.getPreferences().getBoolean("siderbar_intrude",false)){
                Log.e("red","red-------");
                navigationView.getMenu().findItem(R.id.fake_activity).setIcon(R.drawable.left_icon_fake_2);
            }else {
                Log.e("red","black-------1");
                navigationView.getMenu().findItem(R.id.fake_activity).setIcon(R.drawable.left_icon_fake_1);
            }

            // Only hides the item; nothing here makes it visible again.
            if (!Preference.isHotAppsEnabled()){
                navigationView.getMenu().findItem(R.id.hot_app).setVisible(false);
            }


            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.video:
                        {
                            MediaActivity.start(RootActivity.this, true);
                            TrackerApi.getInstance().sendEvent("侧边栏", "视频", "", 1L);
                            break;
                        }
                        case R.id.file:
                        {
                            Intent intent = new Intent(RootActivity.this, SafeFileActivity.class);
                            startActivity(intent);
                            TrackerApi.getInstance().sendEvent("侧边栏", "文件", "", 1L);
                            break;
                        }
                        case R.id.hot_app:
                        {
                            Intent intent = new Intent(RootActivity.this, HotAppsActivity.class);
                            startActivity(intent);
                            TrackerApi.getInstance().sendEvent("侧边栏", "热门应用", "", 1L);
                        }
                        // This break sits outside the block but still ends the hot_app case.
                        break;
                        case R.id.settings: {
                            Intent intent = new Intent(RootActivity.this, SettingActivity.class);
                            startActivity(intent);
                            TrackerApi.getInstance().sendEvent("侧边栏", "设置", "", 1L);
                            break;
                        }
                        case R.id.update:
                        {
                            checkForUpdate();
                            TrackerApi.getInstance().sendEvent("侧边栏", "更新检测", "", 1L);
                            break;
                        }
                        case R.id.plugins:
                            // No tracker event is sent for this item.
                            startActivity(new Intent(RootActivity.this, PluginActivity.class));
                            break;
                        case R.id.about_us:
                        {
                            Intent intent = new Intent(RootActivity.this, AboutActivity.class);
                            startActivity(intent);
                            TrackerApi.getInstance().sendEvent("侧边栏", "关于我们", "", 1L);
                            break;
                        }
                        case R.id.share: {
                            shareApp();
                            TrackerApi.getInstance().sendEvent("侧边栏", "分享", "", 1L);
                            break;
                        }
                        case R.id.uninstall: {
                            final RootActivity activity = RootActivity.this;
                            // Android will not uninstall an app that is an active device admin, so
                            // confirming first removes DAM as admin. It then asks the system to
                            // delete this package with request code 3; a failure to start that
                            // screen is only logged.
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.uninstall)
                                    .setMessage(R.string.message_uninstall_tip)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DevicePolicyManager mDPM = (DevicePolicyManager) activity.getSystemService(DEVICE_POLICY_SERVICE);
                                            ComponentName adminComponent = new ComponentName(activity, DAM.class);
                                            mDPM.removeActiveAdmin(adminComponent);
                                            Toast.makeText(activity, R.string.un_install_message, Toast.LENGTH_SHORT).show();

                                            Intent intent = new Intent(Intent.ACTION_DELETE).setData(Uri.parse("package:" + activity.getPackageName()));
                                            try {
                                                activity.startActivityForResult(intent, 3);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            TrackerApi.getInstance().sendEvent("侧边栏", "卸载点击数");
                                            // Hidden because the admin it depends on is now gone,
                                            // even if the user backs out of uninstalling.
                                            item.setVisible(false);
                                        }
                                    })
                                    .create().show();
                            break;
                        }
                        case R.id.fake_activity:
                            Log.e("red", "black------2-");
                            // Stores the tapped flag and updates the icon at once, so the change
                            // shows without rebuilding the menu; the selector is started in a new
                            // task.
                            Preference.getPreferences().edit().putBoolean("siderbar_intrude",true).apply();
                            navigationView.getMenu().findItem(R.id.fake_activity).setIcon(R.drawable.left_icon_fake_1);
                            Intent intent = new Intent(RootActivity.this,FakeSelectorActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            TrackerApi.getInstance().sendEvent("侧边栏", "应用伪装界面",  "", 1L);
                            break;
                    }
                    // Every choice closes the drawer, and returning false leaves the item
                    // unhighlighted.
                    drawerLayout.closeDrawers();
                    return false;
                }
            });
        }
    }

    public void checkForUpdate() {
        showProgress();
        // Progress stays visible while the check runs. On success, both the dialog and hiding the
        // progress are skipped once the activity is destroyed; the failure path relies on
        // hideProgress's own destroyed check.
        ServerAPI.checkNewVersion(getApplicationContext(), new ServerAPI.NewVersionCheckResultListener() {
            @Override
            public void onNewVersionFound(String info) {
                if (!isDestroyed()) {
                    showUpdateDialog(info);
                    hideProgress();
                }
            }

            @Override
            public void onCheckFailed() {
                hideProgress();
                Toast.makeText(RootActivity.this, R.string.failed_check_new_version, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showUpdateDialog(String info) {
        MessageBox.Data data = new MessageBox.Data();
        data.type = 2;
        data.layoutResId = R.style.holo_alert_dialog_message;
        data.messageResId = R.string.app_update_message_received;
        data.positiveButtonText = R.string.go_to_upgrade;
        data.negativeButtonText = R.string.update_cancel;
        // The version info is parsed as HTML and used as the title; the negative button has no
        // listener, so it only closes the box.
        data.title = Html.fromHtml(info);
        data.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this package's Play Store page; an exception, such as no activity able to
                // handle the link, is only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        MessageBox.showDialog(this, data);
    }

    public void shareApp() {
        Resources res = getResources();
        // The store link is formatted into the share text resource before both strings go to
        // Utils.share.
        String shareContent = res.getString(R.string.app_share_content,
                "https://play.google.com/store/apps/details?id=" + getPackageName());
        Utils.share(this, res.getString(R.string.intent_share_app_title), shareContent);
    }


    public void showProgress() {
        // Skipped once the activity is destroyed, since update callbacks can arrive after that;
        // the layout must contain both progress views or findViewById returns null here.
        if (!isDestroyed()) {
            View progress = findViewById(R.id.progress_layout);
            progress.setVisibility(View.VISIBLE);
            View progressBar = findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (!isDestroyed()) {
            View progress = findViewById(R.id.progress_layout);
            progress.setVisibility(View.GONE);
            View progressBar = findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setupLanguageSpinner() {
        if (languageSelector != null) {
            String[] values = getResources().getStringArray(R.array.language_options);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout
                    .spinner_item_drawer, values);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            languageSelector.setAdapter(adapter);
            // Position 1 is English and 0 the system language, so language_options must list them
            // in that order.
            languageSelector.setSelection(Preference.isEnglishLanguage() ? 1 : 0);
            languageSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                    boolean isEnglish = parent.getSelectedItemPosition() == 1;
                    // the spinner also reports its initial selection, so only react to real changes
                    if (isEnglish != Preference.isEnglishLanguage()) {
                        setAppLanguage(RootActivity.this, isEnglish);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                // lastBackPressTime holds whole seconds and starts at 0, so the first press always
                // shows the toast. Example: a press at second 100 stores 100; one at second 102
                // gives 2, below 3, so the ad check runs and the activity exits. Because of
                // truncation, presses at 100.9 s and 103.0 s are only 2.1 s apart but count as 3
                // and show the toast again.
                int current = (int) (System.currentTimeMillis() / 1000);
                if ((current - lastBackPressTime) < 3) {
                    showExitAd();
                    super.onBackPressed();
                } else {
                    lastBackPressTime = (int) (System.currentTimeMillis() / 1000);
                    Toast.makeText(this, R.string.double_click_back_to_exit, Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            super.onBackPressed();
        }
    }

    private void showExitAd() {
        // Whenever AdConfig allows, the exit ad is marked as shown before FullAdMaster displays
        // it.
        if(AdConfig.canShowExitAd()) {
            Preference.markExitAdShown();
            FullAdMaster.getInstance().show();
        }
    }

    public static void setAppLanguage(Activity context, boolean english) {
        Configuration config = context.getResources().getConfiguration();
        // English forces Locale.ENGLISH; otherwise Locale.getDefault() is used.
        if (english) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.getDefault();
        }
        // Saved before recreate, so the new instance's spinner starts on the matching position and
        // its listener sees no change to act on.
        Preference.setEnglishLanguage(english);
        // updateConfiguration changes this activity's Resources; recreate then rebuilds the screen
        // so its strings load again in the chosen locale.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        TrackerApi.getInstance().sendEvent("侧边栏", "更改语言", english ? "English" : "System", 1L);
        Preference.getPreferences().edit().putBoolean("open_da",false).apply();
        context.recreate();
    }
}
