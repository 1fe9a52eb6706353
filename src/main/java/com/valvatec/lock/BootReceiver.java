/*
 * Handles system broadcasts by starting the Worker service or updating the tracked app list in
 * MApps. Boot completion and media mounting start the service plainly, user presence adds "on" set
 * to true, and package removal or installation updates MApps for packages outside this app's own
 * name prefix.
 */
package com.valvatec.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvatec.data.Preference;
import com.valvatec.common.Utils;
import com.valvatec.lock.meta.MApps;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Utils.log("on receive " + intent.toString());
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                context.startService(new Intent(context, Worker.class));
                break;
            case Intent.ACTION_USER_PRESENT:
                context.startService(new Intent(context, Worker.class).putExtra("on", true));
                break;
            case Intent.ACTION_MEDIA_MOUNTED:
                context.startService(new Intent(context, Worker.class));
                break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    if (intent.getDataString() != null) {
                        // The data string has the form "package:<name>", so cutting the prefix
                        // length leaves the name, e.g. "package:com.example.app" gives
                        // "com.example.app".
                        String pkg = intent.getDataString().substring("package:".length());
                        // Packages whose name starts with this app's package name are skipped, so
                        // the app never removes or adds itself.
                        if (!pkg.startsWith(context.getPackageName())) {
                            MApps.remove(pkg);
                        }
                    }
                    break;

            case Intent.ACTION_PACKAGE_ADDED:
                if (intent.getDataString() != null) {
                    String pkg = intent.getDataString().substring("package:".length());
                    if (!pkg.startsWith(context.getPackageName())) {
                        MApps.add(context, pkg);
                        // The setting "lock newly installed apps" decides. The worker receives
                        // works=1 together with the new package name.
                        if (Preference.isLnaEnabled()) {
                            context.startService(new Intent(context, Worker.class).putExtra("works", 1).putExtra("pkg", pkg));
                        }
                    }
                }
                    break;
        }
    }
}
