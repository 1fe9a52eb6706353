/*
 * Handles a tap on the daily card: it asks the theme bridge to refresh the theme, then hides the
 * red dot on the card's image. ThemeFragment.setupDailyCard attaches it.
 */
package com.valvatec.lock.view;

import android.view.View;

import com.valvatec.lib.view.RedotImageView;
import com.valvatec.lock.intf.IThemeBridge;

final class DailyListener
    implements android.view.View.OnClickListener
{

    final IThemeBridge bridge;
    final RedotImageView view;

    @Override
    public void onClick(View v)
    {
        bridge.refreshTheme();
        view.showRedot(false);
    }

    DailyListener(IThemeBridge themeBridge, RedotImageView redotImageView)
    {
        bridge = themeBridge;
        view = redotImageView;
    }
}
