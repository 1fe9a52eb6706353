/*
 * Static fields shared across screens; they start as null and false and are not synchronized.
 */
package com.valvatec.lock.meta;

import android.content.Context;

/**
 * The older theme state: the context the lock screens inflate through, and whether the theme was
 * switched since they last did.
 */
public class ThemeBridge {
    public static Context themeContext;
    public static boolean themeSwitched;
}
