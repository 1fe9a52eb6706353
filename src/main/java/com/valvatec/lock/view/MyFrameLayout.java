/*
 * Frame layout that takes the back and menu keys for itself. Back calls the listener set by
 * setOnBackListener, and menu clicks the addMode button inside this layout.
 */
package com.valvatec.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.valvatec.lock.R;

public class MyFrameLayout extends FrameLayout {
    View.OnClickListener backListener;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        backListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed on key down as well. The listener runs once on key up with a
                // null view, so it must not read its argument.
                if (event.getAction() == KeyEvent.ACTION_UP && backListener != null)
                    backListener.onClick(null);
                handled = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                // If no addMode button is inside this layout, the key is still consumed and
                // nothing happens.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ImageButton button = (ImageButton) findViewById(R.id.addMode);
                    if (button != null) {
                        button.performClick();
                    }
                }
                handled = true;
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;

        }
        return handled;
    }
}
