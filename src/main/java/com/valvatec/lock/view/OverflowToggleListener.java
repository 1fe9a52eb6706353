/*
 * Toggles the overflow menu: each tap flips its visibility and plays the shared in or out
 * animation from ThemeFragment.
 */
package com.valvatec.lock.view;

import android.view.View;

final class OverflowToggleListener
    implements android.view.View.OnClickListener
{

    final OverflowCtrl ctrl;
    /**
     * Starts false, so the first tap opens the menu. The state belongs to this listener, and
     * setupOverflowMenu creates a new listener each time it runs.
     */
    boolean opened;

    @Override
    public void onClick(View v)
    {
        if (opened) {
            ctrl.menuLayout.setVisibility(View.INVISIBLE);
            ctrl.menuLayout.startAnimation(ThemeFragment.outAnimation);
            opened = false;
        } else {
            ctrl.menuLayout.setVisibility(View.VISIBLE);
            ctrl.menuLayout.startAnimation(ThemeFragment.inAnimation);
            opened = true;
        }
    }

    OverflowToggleListener(OverflowCtrl overflowCtrl)
    {
        ctrl = overflowCtrl;
        opened = false;
    }
}
