/*
 * Declares what a theme source must supply to the lock screen: colors and booleans looked up by
 * string keys, a drawable, resources, a dark-mode flag, overflow menu entries and a Daily item,
 * plus reset and refresh calls.
 */
package com.valvatec.lock.intf;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.valvatec.lock.meta.Daily;
import com.valvatec.lock.meta.OverflowMenu;

public abstract interface IThemeBridge
{
    public abstract int getThemeColor(String paramString1, String paramString2);

    public abstract Drawable getDrawable();

    public abstract boolean getThemeBoolean(String paramString, boolean paramBoolean);

    public abstract Resources getResources();

    public abstract void reset();

    public abstract boolean isDark();

    public abstract OverflowMenu[] getOverflowMenus();

    public abstract void refreshTheme();

    public abstract Daily getDaily();
}
