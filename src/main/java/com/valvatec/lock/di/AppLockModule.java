/*
 * A lazily created singleton that counts its users. Each init stores the application context and
 * adds one user. Each release removes one and drops the context when the count reaches zero.
 * Special items are recognised by name through specialIcons.
 */
package com.valvatec.lock.di;

import android.content.Context;

import java.util.HashMap;

/**
 * The app-lock part of the app, held while a screen of the lock list uses it (init ... release). Besides the
 * installed apps the lock can name special items, which have no package and carry their own icon.
 */
public class AppLockModule {

    private static AppLockModule instance;

    private final HashMap<String, Integer> specialIcons = new HashMap<String, Integer>();
    private Context context;
    private int users;

    public static synchronized AppLockModule getInstance() {
        if (instance == null) {
            instance = new AppLockModule();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Keeps the application context, so the singleton never holds a screen's activity.
        this.context = context.getApplicationContext();
        users++;
    }

    public synchronized void release() {
        // Extra releases stop at zero, so the count never goes negative.
        if (users > 0 && --users == 0) {
            context = null;
        }
    }

    public boolean isSpecialItem(String name) {
        return specialIcons.containsKey(name);
    }

    public int getSpecialIcon(String name) {
        return specialIcons.get(name);
    }
}
