/*
 * Gives one shared instance for analytics events. Every method funnels into the four-argument
 * sendEvent, which records nothing.
 */
package com.valvatec.common;

/**
 * Analytics facade. The analytics service is not part of this build, so the events go nowhere.
 */
public class TrackerApi {
    private static TrackerApi instance;

    /**
     * The instance is created on first use and reused after that.
     */
    public static TrackerApi getInstance() {
        if (instance == null) {
            instance = new TrackerApi();
        }
        return instance;
    }

    public void sendEvent(String category, String action) {
        // The short form sends an empty label and the value 1.
        sendEvent(category, action, "", 1L);
    }

    public void sendEvent(String category, String action, String label, long value) {
        // No analytics backend: nothing is recorded.
    }

    /**
     * Same as the four-argument sendEvent.
     */
    public void trackEvent(String category, String action, String label, long value) {
        sendEvent(category, action, label, value);
    }

    /**
     * Same as the two-argument sendEvent.
     */
    public void trackAction(String category, String action) {
        sendEvent(category, action);
    }
}
