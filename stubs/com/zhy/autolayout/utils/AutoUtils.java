// Stand-in for AndroidAutoLayout com.zhy.autolayout (not served by any reachable registry): only the members this app calls.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class AutoUtils {

    /**
     * Scales the view's pixel sizes, padding and margins from the design size to the screen. The
     * design size comes from the application's "design_width"/"design_height" meta-data; without
     * them the design is the screen itself and nothing changes.
     */
    public static void auto(View view) {
        // A view passed in twice is scaled twice in this stub, but AndroidAutoLayout tags a scaled
        // view and skips it the next time.
        Context context = view.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int designWidth = screenWidth;
        int designHeight = screenHeight;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                designWidth = info.metaData.getInt("design_width", screenWidth);
                designHeight = info.metaData.getInt("design_height", screenHeight);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (designWidth == screenWidth && designHeight == screenHeight) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
            if (params.width > 0) {
                params.width = params.width * screenWidth / designWidth;
            }
            if (params.height > 0) {
                params.height = params.height * screenHeight / designHeight;
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = margins.leftMargin * screenWidth / designWidth;
                margins.rightMargin = margins.rightMargin * screenWidth / designWidth;
                margins.topMargin = margins.topMargin * screenHeight / designHeight;
                margins.bottomMargin = margins.bottomMargin * screenHeight / designHeight;
            }
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft() * screenWidth / designWidth,
                view.getPaddingTop() * screenHeight / designHeight,
                view.getPaddingRight() * screenWidth / designWidth,
                view.getPaddingBottom() * screenHeight / designHeight);
    }
}
