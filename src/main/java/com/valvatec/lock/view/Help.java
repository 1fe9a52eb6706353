/*
 * Keeps a shuffled, static list of daily apps and fills the help drawer. refreshDailyApps rebuilds
 * the list at most every 30 minutes and picks a random start index. populateMenu then advances
 * that index, shows the chosen app's icon, saves its name for HelpClickListener and inflates one
 * row per data triple. refreshDailyApps must have run first, since populateMenu reads the list
 * without checking that it is empty.
 */
package com.valvatec.lock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.lib.io.ImageMaster;
import com.valvatec.lock.App;
import com.valvatec.lock.R;
import com.valvatec.lock.meta.HelpApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class Help
{

    /**
     * Seconds since the epoch of the last rebuild; because it starts at 0, the first call always
     * rebuilds.
     */
    static int lastRefreshTime;
    static String dailyAppName = "";

    static final View.OnClickListener clickListener = new HelpClickListener();
    final static ArrayList dailyApps = new ArrayList();
    static byte dailyAppIndex = 0;

    public static void refreshDailyApps(Context context)
    {
        // rebuild the list at most every 30 minutes
        if ((System.currentTimeMillis()/1000) - lastRefreshTime > 1800) {
            lastRefreshTime = (int)(System.currentTimeMillis()/1000);
            dailyApps.clear();
            HelpApp app = new HelpApp();
            // The built-in entry is always added, so a rebuilt list is never empty.
            app.name = "help.com.privacylock.libra";
            app.iconRes = R.drawable.help_daily_app;
            dailyApps.add(app);
            Set<String> helpPkgNames = App.getPreferences().getStringSet("help", null);
            if (helpPkgNames != null) {
                for (String pkg : helpPkgNames){
                    // Only saved packages for which ImageMaster.exists returns true are kept, and
                    // they get no icon resource.
                    if (ImageMaster.exists(pkg)) {
                        HelpApp extraApp = new HelpApp();
                        extraApp.name = pkg;
                        dailyApps.add(extraApp);
                    }
                }
            }
            int nDailyApps = dailyApps.size();
            Collections.shuffle(dailyApps);
            // Random index in 0..n-1. populateMenu increments it before use, so with 3 apps and a
            // draw of 2 the first app shown is at index 0.
            dailyAppIndex = (byte)(nDailyApps * Math.random());
        }
    }

    // data holds triples of icon resource, tint flag and text resource
    public static void populateMenu(LinearLayout help, LinearLayout drawer, int... data)
    {
        Context context = drawer.getContext();

        help.findViewById(R.id.support).setOnClickListener(clickListener);
        help.findViewById(R.id.share).setOnClickListener(clickListener);
        help.findViewById(R.id.rate).setOnClickListener(clickListener);

        View daily = drawer.findViewById(R.id.daily_app);
        daily.setOnClickListener(clickListener);
        ImageView dailyAppIcon = (ImageView)daily.findViewById(R.id.app_icon);
        int nDailyApps = dailyApps.size();
        if (++dailyAppIndex >= nDailyApps)
            dailyAppIndex = 0;
        HelpApp currentDailyApp = (HelpApp)dailyApps.get(dailyAppIndex);
        currentDailyApp.loadIcon(dailyAppIcon);
        // Drops the five-character prefix, so a name like "help.a.b" becomes "a.b".
        dailyAppName = currentDailyApp.name.substring("help.".length());
        LayoutInflater inflater = LayoutInflater.from(context);
        int savedColor = context.getResources().getColor(R.color.navdrawer_icon_tint_selected);
        int i = 0;
        // The do-while needs at least one triple and a length that is a multiple of three.
        // Separators go only between rows, so 6 values give two rows and one separator.
        do {
            View item = inflater.inflate(R.layout.help_it, drawer, false);
            TextView text = (TextView)item.findViewById(R.id.text);
            text.setText(data[i + 2]);
            ImageView icon = (ImageView)item.findViewById(R.id.icon);
            icon.setImageResource(data[i]);
            if (data[i + 1] == 1)
                icon.setColorFilter(savedColor);
            drawer.addView(item);

            i += 3;
            if (i >= data.length)
                return;
            drawer.addView(inflater.inflate(R.layout.mat_menu_seperator, drawer, false));
        } while (true);
    }
}
