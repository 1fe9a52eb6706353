package com.valvatec.lock.views.views;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.valvatec.data.Preference;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.lock.R;
import com.valvatec.lock.view.PasswdDot;

import org.simple.eventbus.EventBus;

/**
 * Compares the entered dots with the stored password. On a match it resets the dots and posts an
 * UnlockEvent.
 */
class PasswordFragment$1 implements PasswdDot.ICheckListener {
    final PasswordFragment fragment;
    final PasswdDot dot;
    final View view;

    PasswordFragment$1(PasswordFragment fragment, PasswdDot dot, View view) {
        this.fragment = fragment;
        this.dot = dot;
        this.view = view;
    }

    @Override
    public void onChecked(String input) {
        // Only Preference.getPassword(1) is compared. A mismatch does nothing here.
        if (Preference.getPassword(1)
                .equals(input)) {
            dot.checkCallback.onSuccess();
            dot.reset();
            final UnlockEvent event = new UnlockEvent();
            // The camera button's tag must hold its PopupMenu. If any step fails, the trace is
            // printed and the event is still posted with autoCapture left at its default.
            try {
                final ImageButton cameraButton = (ImageButton) view
                        .findViewById(R.id.lock_camera_button);
                final PopupMenu popupMenu = (PopupMenu) cameraButton.getTag();
                final MenuItem autoCapture = popupMenu.getMenu()
                        .findItem(R.id.camera_auto_capture_item);
                event.autoCapture = autoCapture.isChecked();
                // Unchecked after reading, so auto capture applies only to this unlock.
                autoCapture.setChecked(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(event);
        }

    }
}
