/*
 * Allows the exit ad once at least a full day has passed since the time that
 * Preference.markExitAdShown stored.
 */
package com.valvatec.data;

/**
 * When ads may show. The exit ad shows at most once a day: Preference.markExitAdShown keeps the time it last
 * showed.
 */
public class AdConfig {

    static final long EXIT_AD_INTERVAL = 24 * 60 * 60 * 1000L;

    public static boolean canShowExitAd() {
        long last = Preference.getPreferences().getLong("_exit_ad_t_", 0);
        // With no stored time the last time is 0, so the ad may show. If it was shown 23 hours
        // ago, 82,800,000 is less than 86,400,000, so it may not.
        return System.currentTimeMillis() - last >= EXIT_AD_INTERVAL;
    }
}
