package com.valvatec.lock.views.views;

import android.widget.ImageButton;

import com.valvatec.commonview.WidgetContainer;
import com.valvatec.lock.R;

/**
 * Back goes home and resets the overlay. The menu key clicks the overflow button, found by id
 * rather than tag. Both return true to consume the key.
 */
class UnlockView$2 implements WidgetContainer.IWidgetListener {

    final UnlockView unlockView;

    UnlockView$2(UnlockView unlockView) {
        this.unlockView = unlockView;
    }

    @Override
    public void onClick() {

    }

    @Override
    public boolean onBackPressed() {
        UnlockView.goHome(unlockView.container.getContext());
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        ImageButton button = (ImageButton) unlockView.container.findViewById(R.id.overflow_id);
        if(button !=null) {
            button.performClick();
        }

        return true;
    }
}
