package com.valvatec.lock;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valvatec.lock.views.views.MessageBox;

class AddProfile$1 implements DialogInterface.OnClickListener {

    final AddProfile profile;
    final EditText text;

    AddProfile$1(AddProfile profile, EditText text) {
        this.profile = profile;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty name or one already in App.getProfileNames shows a message and leaves
        // profileName unset. Only a new, non-empty name hides the keyboard, closes the dialog and
        // saves.
        String newProfileName = text.getText().toString();
        if (newProfileName.length() == 0) {
            MessageBox.Data data = new MessageBox.Data();
            data.messageResId = R.string.profile_name_is_empty;
            data.titleResId = R.string.profile_title_empty;
            MessageBox.showMessage(profile, data);
        } else if (App.getProfileNames().contains(newProfileName)) {
            MessageBox.Data data = new MessageBox.Data();
            data.messageResId = R.string.profile_name_already_exists;
            data.titleResId = R.string.profile_title_exists;
            MessageBox.showMessage(profile, data);
        } else {
            AbsActivity.toggleSoftInput(profile, null, false);
            dialog.dismiss();
            profile.profileName = newProfileName;
            profile.saveProfile();
        }
    }
}
