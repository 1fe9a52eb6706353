/*
 * Static helpers. One turns an exception into text. The others open an app, or its store page
 * through Utils.openMarket when the package cannot be launched.
 */
package com.valvatec.lock;

import android.content.Context;
import android.content.Intent;

import com.valvatec.common.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers of the older screens.
 */
public class Tools {

    /** The exception with its stack trace, as text. */
    public static String errorToString(Exception e) {
        StringWriter writer = new StringWriter();
        // The trace goes into the StringWriter instead of the log, and it includes the cause chain
        // that printStackTrace prints.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Themes are app packages: their store page offers the download. */
    public static void downloadTheme(Context context, String pkgName) {
        Utils.openMarket(context, pkgName);
    }

    /** Starts the installed app, or opens its store page when it is not installed. */
    public static void openPackage(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        // getLaunchIntentForPackage gives null for a package that is not installed or has no
        // launcher activity. Both cases fall back to the store page.
        if (intent == null) {
            Utils.openMarket(context, pkgName);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
