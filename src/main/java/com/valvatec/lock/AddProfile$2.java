package com.valvatec.lock;

import android.widget.EditText;

/**
 * Posted once the name dialog shows: focuses its text field and brings up the keyboard for it.
 */
class AddProfile$2 implements Runnable {

    final AddProfile profile;
    final EditText text;

    AddProfile$2(AddProfile profile, EditText text) {
        this.profile = profile;
        this.text = text;
    }

    @Override
    public void run() {
        text.requestFocus();
        AbsActivity.toggleSoftInput(profile, text, true);
    }
}
