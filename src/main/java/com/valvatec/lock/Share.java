/*
 * Builds intents for sharing a piece of text through the system chooser and for opening this app's
 * store page.
 */
package com.valvatec.lock;

import android.content.Context;
import android.content.Intent;

import com.valvatec.common.Utils;

/**
 * Sharing and rating this app.
 */
public class Share {

    public static void shareText(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context such as the application.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens this app's store page. */
    public static void rate(Context context) {
        Utils.openMarket(context, context.getPackageName());
    }
}
