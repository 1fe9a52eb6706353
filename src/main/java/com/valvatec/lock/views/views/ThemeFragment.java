/*
 * Builds and refreshes the lock screen's chrome on a supplied view tree. This covers the title
 * showing the locked app, a native ad that swaps the title for a plain label while it shows, an
 * overflow menu, daily and persistent icons, a bottom snack bar and a dialog for choosing the fake
 * cover. Views are found by tag, so the layout must carry tags such as "app_name", "title",
 * "overflow_id" and "dly". The fragment only forwards its created view to initViews and rebuilds
 * that view when the configuration changes. UnlockView calls the same static methods directly,
 * with no fragment involved.
 */
package com.valvatec.lock.views.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valvatec.ad.NativeAdsScrollView;
import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.data.Configure;
import com.valvatec.data.DailyEntity;
import com.valvatec.data.Preference;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.lib.view.RedotImageView;
import com.valvatec.lock.R;
import com.valvatec.lock.di.AppLockModule;
import com.valvatec.lock.di.ApplicationModule;
import com.valvatec.lock.presenter.FakePresenter;
import com.valvatec.lock.view.LockPatternView;
import com.valvatec.lock.view.MyFrameLayout;
import com.valvatec.lock.view.PasswdDot;
import com.valvatec.lock.views.activities.ForgetPasswordActivity;
import com.valvatec.lock.views.activities.ThemesActivity;

import org.simple.eventbus.EventBus;

public class ThemeFragment extends Fragment {

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The fragment path and the overlay path both go through initViews, so any setup added
        // there applies to both.
        initViews(view);
    }

    /**
     * Order matters here. addNativeAd reads the "realAppName" label that setupTitleBar adds, and
     * it calls setAlpha on that label as soon as an ad is created. setupOverflowMenu still finds
     * its button by the "overflow_id" tag.
     */
    public static void initViews(View view) {
        setupTitleBar(view);
        addNativeAd((ViewGroup) view);
        setupOverflowMenu(view);
        setupDailyIcons(view);
    }

    /**
     * Keeps at most one snack bar, found by the "snack_bar" tag, so repeated calls reuse it
     * instead of stacking copies. With visible false, the bar is only removed. With visible true,
     * it is inflated on first use and placed at the bottom through FrameLayout params.
     */
    public static void showSnackBar(final ViewGroup container, boolean visible) {
        View snackBar = container.findViewWithTag("snack_bar");

        if (!visible) {
            if(snackBar !=null) {
                container.removeView(snackBar);
            }
        } else {
            if (snackBar == null) {
                // Passing container with attachToRoot false gives the bar matching layout params
                // without adding it, and the explicit addView below does the adding.
                snackBar = LayoutInflater.from(ApplicationModule.getInstance().getContext()).inflate(R.layout.message_snackbar, container, false);
                snackBar.setTag("snack_bar");
                container.addView(snackBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }

            // If Preference holds snack text, the bar shows that text with a clear button that
            // hides the bar. Otherwise it shows a fixed message whose button opens the choice
            // dialog. The flag is final so that both the listener and the animation can capture
            // it.
            final boolean isShowLink = Preference.hasSnackText();
            TextView textView = (TextView) snackBar.findViewById(R.id.text);
            if(isShowLink) {
                textView.setText(Preference.getSnackText());
            } else {
                textView.setText(R.string.home_cleaner_pattern_empty);
            }

            // A final copy is needed because snackBar is reassigned above, and anonymous classes
            // can only capture final locals.
            final View shownSnackBar = snackBar;
            Button button = (Button) snackBar.findViewById(R.id.action);
            button.setText(isShowLink ? R.string.clear :R.string.locker_livingroom_pattern_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isShowLink) {
                        showSnackBar(container, false);
                    } else {
                        showChoiceDialog(ApplicationModule.getInstance().getContext());
                    }
                }
            });

            // Slide the snack bar in from below.
            shownSnackBar.post(new Runnable() {
                @Override
                public void run() {
                    // This runs in a posted Runnable because getHeight is 0 until layout has
                    // happened. The start offset is the bar's height, plus Utils.dpToPx of 48 when
                    // there is no snack text. For example, a 120 px bar with 48 converting to 96
                    // starts 216 px down and slides to 0.
                    int bottom = isShowLink ? shownSnackBar.getHeight() :shownSnackBar.getHeight() + Utils.dpToPx(shownSnackBar.getContext(), 48);
                    PropertyValuesHolder slideUp = PropertyValuesHolder.ofFloat("translationY",bottom, 0f);
                    ObjectAnimator.ofPropertyValuesHolder(shownSnackBar,slideUp).start();
                }
            });
        }
    }

    /**
     * Fills the title for the package stored under "_global_current_app_", which showApp writes,
     * and clears any half-entered password or pattern. Views are looked up by tag, so the root
     * must be a ViewGroup that already holds "app_name" and "title".
     */
    public static void setupTitleBar(View view) {
        Context context = ApplicationModule.getInstance().getContext();
        AppLockModule appLock = AppLockModule.getInstance();
        String currentLockedApp = (String) Preference.get("_global_current_app_");
        TextView realAppName = (TextView) view.findViewWithTag("realAppName");
        // The "realAppName" label is created only once, 48 dp tall with an 8 dp left margin. Later
        // calls find it again by its tag.
        if(realAppName == null) {
            realAppName = new TextView(view.getContext());
            realAppName.setTag("realAppName");
            realAppName.setEllipsize(TextUtils.TruncateAt.END);
            realAppName.setTextSize(21);
            realAppName.setTextColor(Color.WHITE);
            realAppName.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(view.getContext(), 48));
            ((FrameLayout.LayoutParams) params).leftMargin = (Utils.dpToPx(view.getContext(), 8));
            ((ViewGroup) view).addView(realAppName, params);
        }
        // The label is hidden on every refresh. Only addNativeAd makes it visible, and the ad's
        // hide listener hides it again.
        realAppName.setAlpha(0);

        CharSequence appName;
        TextView textView;
        appName = context.getText(R.string.app_name);
        textView = (TextView) view.findViewWithTag("app_name");
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // With no stored app, both labels show this app's name and the icon is the launcher icon.
        if (currentLockedApp == null) {
            textView.setText(appName);
            realAppName.setText(appName);
            view.findViewWithTag("title").setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        } else {
            try {
                // A special item has no package behind it. The stored string itself becomes the
                // name, and AppLockModule supplies the icon resource.
                if (appLock.isSpecialItem(currentLockedApp)) {
                    textView.setText(currentLockedApp);
                    realAppName.setText(currentLockedApp);
                    view.findViewWithTag("title").setBackgroundResource(appLock.getSpecialIcon(currentLockedApp));
                } else {
                    PackageManager pm = context.getPackageManager();
                    // GET_UNINSTALLED_PACKAGES lets the lookup also match packages that were
                    // uninstalled but kept their data.
                    PackageInfo pkgInfo = pm.getPackageInfo(currentLockedApp, PackageManager.GET_UNINSTALLED_PACKAGES);
                    // In this branch "app_name" keeps this app's name while realAppName gets the
                    // locked package's label, so the two labels differ only here.
                    textView.setText(appName);
                    view.findViewWithTag("title").setBackgroundDrawable(pkgInfo.applicationInfo.loadIcon(pm));
                    realAppName.setText(pkgInfo.applicationInfo.loadLabel(pm));
                }
            } catch (Exception e) {
                // Any failure, including NameNotFoundException for a package that is no longer
                // present, falls back to this app's name and launcher icon.
                textView.setText(appName);
                realAppName.setText(appName);
                view.findViewWithTag("title").setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
            }
        }

        // A layout holds only one kind of input, so each view is optional. Whichever one exists is
        // cleared so that no partial entry survives a refresh.
        PasswdDot mPasswdDot = (PasswdDot) view.findViewWithTag("passwd_dot_id");
        if (mPasswdDot != null) {
            mPasswdDot.reset();
        }

        LockPatternView mPatternView = (LockPatternView) view.findViewById(R.id.pattern_lock_view);
        if (mPatternView != null) {
            mPatternView.clearPattern();
            // The pattern's drawn path is hidden whenever Preference.isPhpEnabled() returns true.
            mPatternView.setHidePath(Preference.isPhpEnabled());
        }
    }

    /**
     * Any earlier ad tagged "__hoho" is removed first, so each call leaves at most one ad. While
     * the ad shows, the title icon and "app_name" are transparent and "realAppName" carries the
     * locked app's label. Any exception is only logged.
     */
    public static void addNativeAd(final ViewGroup view) {

        NativeAdsScrollView adView = (NativeAdsScrollView)view.findViewWithTag("__hoho");
        if(adView != null) {
            view.removeView(adView);
        }
        try {
            // create can return null. In that case no ad is added and the title stays as
            // setupTitleBar left it. The allowToGo callback here always returns true.
            adView = NativeAdsScrollView.create(ApplicationModule.getInstance().getContext(), "解锁页", 1, new NativeAdsScrollView.NoDisturbingAction() {
                @Override
                public boolean allowToGo() {
                    return true;
                }
            });
            if (adView != null) {
                adView.setTag("__hoho");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                // If the y value from Utils.getScreenSize is below 854, the top margin is 35 dp,
                // otherwise it is 51 dp. For example, y = 800 gives 35 dp.
                if(Utils.getScreenSize(view.getContext()).y < 854) {
                    params.topMargin = Utils.dpToPx(view.getContext(), 35);
                } else {
                    params.topMargin = Utils.dpToPx(view.getContext(), 51);
                }

                // These lookups depend on setupTitleBar having run already. A null label would
                // make setAlpha throw, which the catch below only logs, and the ad would then not
                // be added.
                final TextView realAppName = (TextView) view.findViewWithTag("realAppName");

                final TextView appNameView = (TextView)view.findViewWithTag("app_name");
                final ImageView titleIcon = (ImageView) view.findViewWithTag("title");

                realAppName.setAlpha(1);
                appNameView.setAlpha(0);
                titleIcon.setAlpha(0);

                // The listener reverses the three alpha changes above, so the normal title returns
                // once the ad hides.
                adView.setHideListener(new NativeAdsScrollView.NativeAdHiddenListener() {
                    @Override
                    public void onNativeAdHidden() {
                        titleIcon.setAlpha(1);
                        appNameView.setAlpha(1);
                        realAppName.setAlpha(0);
                    }
                });

                // The ad is added last so it draws above the earlier children of the FrameLayout.
                view.addView(adView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the content in place. It clears the root's children without requesting a layout,
     * adds whatever onCreateView returns for the root as container, then reruns onViewCreated so
     * initViews sets up the new views. Nothing happens before the view exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup viewGroup = (ViewGroup) getView();
        if(viewGroup !=null) {
            viewGroup.removeAllViewsInLayout();
            View view = onCreateView(LayoutInflater.from(getActivity()), viewGroup, null);
            viewGroup.addView(view);
            onViewCreated(view, null);
        }
    }

    /**
     * Builds a PopupMenu with the PrivacyMenu theme, anchored on the "overflow_id" button. All
     * item clicks go to OverflowMenuClick.
     */
    public static void setupOverflowMenu(View view) {
        Context context = ApplicationModule.getInstance().getContext();
        ImageButton imageButton = (ImageButton) view.findViewWithTag("overflow_id");
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PrivacyMenu);
        PopupMenu menu = new PopupMenu(ctw, imageButton);
        // The button's tag is replaced by the menu, so its click listener and UnlockView's menu
        // key can reach the menu. The "overflow_id" tag no longer finds this button afterwards.
        imageButton.setTag(menu);
        Menu realMenu = menu.getMenu();
        menu.getMenuInflater().inflate(R.menu.menu_unlock, realMenu);
        // The force-close item shows only when the root has a tag; UnlockView sets Boolean true on
        // its content.
        if(view.getTag() == null) {
            realMenu.findItem(R.id.forceClose).setVisible(false);
        }

        String email = Preference.getEmail();
        if(email == null || email.length() < 5) {
            realMenu.findItem(R.id.show_forgot_pass).setVisible(false);
        }

        menu.setOnMenuItemClickListener(new OverflowMenuClick(context));

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PopupMenu)v.getTag()).show();
            }
        });

    }
    /**
     * Preselects the stored index. Picking an item stores its position as the fake cover, tells
     * the lock screen and dismisses the dialog.
     * Any failure is logged and no dialog is shown.
     */
    public static void showChoiceDialog(Context context) {
        try {
            // The stored index preselects a radio item. AlertDialog treats -1 as no selection.
            int which = Preference.getChoiceIndex();
            final String[] items = context.getResources().getStringArray(R.array.fcc_array);
            AlertDialog dialog = new AlertDialog.Builder(context,
                    R.style.AppCompatAlertDialogStyle).setTitle(context.getResources().getString(R.string.locker_setting_unlocked_pwd_dialog_title)).setSingleChoiceItems(items, which,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    dialog.dismiss();
                                    Preference.setChoiceIndex(position);
                                    FakePresenter.refresh();
                                }
                            }).create();
            Utils.setupWindow(dialog.getWindow());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "dly" icon is shown only when the "unlock" preference is true, and it is gone otherwise.
     * This view must exist because it is used without a null check. The persistent icon is
     * optional and is made visible whenever it is present. Both preferences default to false.
     */
    public static void setupDailyIcons(View view) {
        DailyEntity entity = new DailyEntity();
        SharedPreferences sp = Preference.getPreferences();
        entity.unlock = sp.getBoolean("unlock", false);
        entity.unlockNew = sp.getBoolean("unlock_new", false);
        // Both icon names are fixed strings, so the files read below are Configure.iconDir
        // followed by "icon_url" or "icon_persistent".
        entity.iconUrl = "icon_url";
        entity.iconPersistent = "icon_persistent";

        final RedotImageView redot = (RedotImageView) view.findViewWithTag("dly");


        if (entity.unlock) {
            redot.setVisibility(View.VISIBLE);
            // The red dot follows the "unlock_new" preference.
            redot.showRedot(entity.unlockNew);
            String url = entity.iconUrl;
            if (url != null) {
                // createFromPath returns null for a missing or undecodable file, and the layout's
                // own image is then kept.
                BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromPath(Configure.iconDir + url);
                if (bd != null) {
                    redot.setImageDrawable(bd);
                }
            }

            redot.setVisibility(View.VISIBLE);
            redot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = ApplicationModule.getInstance().getContext();
                    Intent it = new Intent(context, ThemesActivity.class);
                    // NEW_TASK is required because this is the application context, not an
                    // activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                    TrackerApi.getInstance().sendEvent("解锁界面", "左礼包点击");
                    EventBus.getDefault().post(new HideEvent());
                    // The red dot is cleared only in the view. "unlock_new" is not written here,
                    // so the next setupDailyIcons call shows the dot again if the preference is
                    // still true.
                    redot.showRedot(false);
                }
            });
        } else {
            redot.setVisibility(View.GONE);
        }

        RedotImageView persistentIcon = (RedotImageView) view.findViewWithTag("icon_persistent");
        if (persistentIcon != null) {
            persistentIcon.setVisibility(View.VISIBLE);
            // The image and red dot of the persistent icon are set only when its name is longer
            // than 3 characters; otherwise the layout's defaults remain.
            if (entity.iconPersistent != null && entity.iconPersistent.length() > 3) {

                persistentIcon.showRedot(entity.unlockNew);
                String url = entity.iconPersistent;
                if (url != null) {
                    BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromPath(Configure.iconDir + url);
                    if (bd != null) {
                        persistentIcon.setImageDrawable(bd);
                    }
                }

            }
            // PersistentIconClick does the same work as the "dly" listener above.
            persistentIcon.setOnClickListener(new PersistentIconClick(persistentIcon));
        }
    }

    /**
     * The layout is resolved by name within the theme context's package. The video stub uses this
     * app's own layout. The ForbiddenView is kept as the layout's tag, and its stub is inflated
     * only after the layout is posted.
     */
    public static MyFrameLayout inflateForbiddenLayout(String skinLayoutName, ViewGroup container) {
        Context context = ThemeAPI.getContext();
        // getIdentifier returns 0 when the theme package has no layout of that name, and inflating
        // 0 throws Resources.NotFoundException. The inflated root must be a MyFrameLayout for the
        // cast to succeed.
        MyFrameLayout forbiddenLayout = (MyFrameLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier(skinLayoutName, "layout", context.getPackageName()), container, false);
        ViewStub videoViewStub = new ViewStub(ApplicationModule.getInstance().getContext(), R.layout.forbidden_video);
        forbiddenLayout.addView(videoViewStub);
        final ForbiddenView forbiddenView = new ForbiddenView(videoViewStub);
        forbiddenLayout.setTag(forbiddenView);
        // A ViewStub can only inflate once it has a parent, which the addView above provides.
        // Posting lets the caller attach the layout before inflation runs.
        forbiddenLayout.post(new Runnable() {
            @Override
            public void run() {
                forbiddenView.inflate();
            }
        });
        return forbiddenLayout;
    }

    /**
     * Handles overflow menu picks using the context captured when the menu was built, which is the
     * application context.
     */
    private static final class OverflowMenuClick implements PopupMenu.OnMenuItemClickListener {

        final Context context;

        OverflowMenuClick(Context context) {
            this.context = context;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Unknown item IDs fall through and do nothing.
            switch (item.getItemId()) {
                case R.id.show_theme:
                    // HideEvent is posted before the themes screen starts, as in the
                    // forgot-password case below.
                    EventBus.getDefault().post(new HideEvent());
                    Intent intent = (new Intent(context, ThemesActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.change_fcc:
                    ThemeFragment.showChoiceDialog(context);
                    break;
                case R.id.forceClose:
                    // Android menus do not toggle checkable items themselves, so the state is
                    // flipped here. The warning box (type 2) appears only when the item becomes
                    // checked.
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {
                        MessageBox.Data messageBox = new MessageBox.Data();
                        messageBox.titleResId = R.string.locker_livingroom_force_close_lite_menu_title;
                        messageBox.messageResId = R.string.locker_livingroom_force_close_enable_warning;
                        messageBox.type = 2;
                        MessageBox.show(this.context, messageBox);
                    }
                    break;
                case R.id.show_forgot_pass:
                    EventBus.getDefault().post(new HideEvent());

                    intent = new Intent(context, ForgetPasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }

            // Returning false tells PopupMenu the click was not consumed here.
            return false;
        }

    }

    /**
     * Holds the icon so its red dot can be cleared after the themes screen opens and HideEvent is
     * posted.
     */
    private static final class PersistentIconClick implements View.OnClickListener {
        final RedotImageView view;

        PersistentIconClick(RedotImageView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            Context context = ApplicationModule.getInstance().getContext();
            Intent it = new Intent(context, ThemesActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            TrackerApi.getInstance().sendEvent("解锁界面", "左礼包点击");
            EventBus.getDefault().post(new HideEvent());
            view.showRedot(false);
        }
    }
}
