/*
 * Static helpers that screens call directly, with no shared state beyond two URL prefixes. Window
 * helpers build on each other: setupDialogWindow makes the background transparent,
 * prepareDialogWindow adds keyboard resizing, and setupWindow switches to an overlay window when
 * no Activity lies behind the context. findActivity serves both the keyboard and window helpers.
 * Intents that leave the app get FLAG_ACTIVITY_NEW_TASK, so any context can start them.
 */
package com.valvatec.common;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

/**
 * Small helpers for screens: sizes, windows, the soft keyboard, and the intents that leave the app
 * (market, web, mail, share).
 */
public class Utils {
    /**
     * Prefix of the market app's page of a package; the package name is appended.
     */
    private static final String MARKET_PREFIX = "market://details?id=";
    /**
     * The web form of the same page, used when no app handles the market prefix.
     */
    private static final String WEB_MARKET_PREFIX = "https://play.google.com/store/apps/details?id=";

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the screen density and rounds. For example, 10 dp at density 2.75 gives
        // 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Display.getSize reports the size usable by apps, which can be smaller than the physical
        // screen by the system bars.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static void log(String message) {
        // Debug log under the fixed tag "lock".
        Log.d("lock", message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }

    /** Binds the list's rows again, after their data changed. */
    public static void refreshList(AbsListView list) {
        // A null list or adapter does nothing. An adapter that is not a BaseAdapter is left alone,
        // such as the wrapper ListView uses once headers are added.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // soft keyboard

    /**
     * Hides the keyboard of the view's window; without a view, of the activity's current focus.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null) {
            // With no view given, any view of the activity's window will do, because only its
            // window token is used.
            Activity activity = findActivity(context);
            if (activity != null) {
                view = activity.getCurrentFocus();
                if (view == null) {
                    // Without a focused view, the decor view still carries the window token.
                    view = activity.getWindow().getDecorView();
                }
            }
        }
        // With no view and no activity behind the context, there is no window to act on, so
        // nothing happens.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the keyboard if hidden and hides it if shown; a given view gets the focus first. */
    public static void toggleSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            view.requestFocus();
        }
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    // windows

    /** Dialogs with their own drawn frame: the window behind the content is transparent. */
    public static void setupDialogWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Dialogs with text fields: transparent, and the window shrinks above the keyboard. */
    public static void prepareDialogWindow(Window window) {
        setupDialogWindow(window);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Same as prepareDialogWindow.
     */
    public static void styleDialogWindow(Window window) {
        prepareDialogWindow(window);
    }

    /**
     * A dialog that may be opened from the lock screen, which is no activity: without an activity
     * behind it, the dialog goes in an overlay window.
     */
    public static void setupWindow(Window window) {
        setupDialogWindow(window);
        // The window's own context decides whether an overlay is needed.
        if (findActivity(window.getContext()) == null) {
            // From Android O on, TYPE_APPLICATION_OVERLAY is the window type for overlays;
            // TYPE_SYSTEM_ALERT is used before it. Both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until it reaches an Activity. It returns null once it reaches a
        // context that is not a wrapper, as happens for a Service or the Application.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // permissions

    /** True when usage access (GET_USAGE_STATS) is not granted to this app. */
    public static boolean needUsagePermission(Context context) {
        // Before Lollipop there is no usage-access operation, so no permission is asked for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // MODE_DEFAULT and MODE_IGNORED both count as not granted; only MODE_ALLOWED passes.
        return mode != AppOpsManager.MODE_ALLOWED;
    }

    /** True when this app's accessibility service is in the enabled list. */
    public static boolean hasAccessibilityPermission(Context context) {
        // The system lists services in the "package/class" form, so this string is built in that
        // form for the comparison.
        String service = context.getPackageName() + "/com.valvatec.lock.misc.AccessibilityService";
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is null when no accessibility service is enabled at all.
        if (enabled == null) {
            return false;
        }
        // Entries in the setting are separated by ':'.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        while (splitter.hasNext()) {
            if (splitter.next().equalsIgnoreCase(service)) {
                return true;
            }
        }
        return false;
    }

    // leaving the app

    public static boolean isMarketInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PREFIX + context.getPackageName()));
        // The market counts as installed when any activity resolves the market URI for this app.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void openMarket(Context context) {
        openMarket(context, context.getPackageName());
    }

    /** The package's market page, or its web page when no market app is there. */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PREFIX + packageName));
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // openUrl does not catch, so when neither a market app nor a browser can open the
            // page, the exception reaches the caller.
            openUrl(context, WEB_MARKET_PREFIX + packageName);
        }
    }

    public static void openRatePage(Context context) {
        openMarket(context);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A mail to the given address, with the app's name as subject. */
    public static void sendFeedback(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // The subject is the app's label as shown in the launcher.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        Intent chooser = Intent.createChooser(intent, null);
        // The flag goes on the chooser, because the chooser is the intent that is actually
        // started.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // in-app pages

    public static void openIntruderSettings(Context context) {
        Intent intent = new Intent();
        // setClassName with a context uses this app's package. No new-task flag is added, so the
        // context is expected to be an activity.
        intent.setClassName(context, "com.valvatec.lock.views.activities.IntruderSettingActivity");
        context.startActivity(intent);
    }

    /**
     * Opens the in-app page whose activity class name is given (the pin_change_page and
     * ques_change_page strings name them).
     */
    public static void openChangePage(Context context, String activityClassName) {
        Intent intent = new Intent();
        // The class name is taken as given, in this app's package. If it names no declared
        // activity, startActivity throws.
        intent.setClassName(context, activityClassName);
        context.startActivity(intent);
    }
}
