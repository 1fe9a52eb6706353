/*
 * Click handler that asks the theme bridge to reset on each tap; it keeps only the bridge given at
 * construction.
 */
package com.valvatec.lock.view;

import android.view.View;

import com.valvatec.lock.intf.IThemeBridge;

final class PasswordCancelListener
    implements android.view.View.OnClickListener
{

    final IThemeBridge bridge;

    @Override
    public void onClick(View v)
    {
        bridge.reset();
    }

    PasswordCancelListener(IThemeBridge themeBridge)
    {
        bridge = themeBridge;
    }
}
