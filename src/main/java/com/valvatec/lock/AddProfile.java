/*
 * Saves a set of chosen apps as a named profile. The name and id come from the intent or from
 * saved state. An AppsFragment built with them holds the selection, and the selection methods
 * delegate to it, so they need initViews to have run. Saving either uses the known name or asks
 * for one in a dialog, then ends the activity with RESULT_OK.
 */
package com.valvatec.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvatec.lock.view.AppsFragment;
import com.valvatec.lock.views.views.MessageBox;

import java.util.ArrayList;
import java.util.List;

public class AddProfile extends AbsActivity {
    /**
     * Set in initViews and null before it.
     */
    AppsFragment appsFragment;

    @Override
    public List getSelectedApps() {
        return appsFragment.getSelectedApps();
    }

    @Override
    protected void clearSelectedApps() {
        appsFragment.setSelectedApps((ArrayList) null);
    }

    @Override
    public void setSelectedApps(ArrayList selectedApps) {
        appsFragment.setSelectedApps(selectedApps);
    }

    public void onSave() {
        // A name already known from the intent or saved state saves at once. Otherwise a dialog
        // asks for one, and NameCheck validates it before saving.
        if(profileName != null) {
            saveProfile();
        } else {
            EditText editText = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.set_profile_title))
                    .setView(editText)
                    .setPositiveButton(android.R.string.ok, new NameCheck(this, editText))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create().show();

            App.getHandler().postDelayed(new ShowKeyboard(this, editText), 200);
        }
    }

    public void saveProfile() {
        // The fragment does the write with the current name; only then is the result set and the
        // activity closed.
        appsFragment.saveProfile(profileName, null);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_action_back_dark;
    }

    String profileName;
    long profileId;

    @Override
    protected void readIntent(Intent intent) {
        profileName = intent.getStringExtra("profile_name");
        // A missing id reads as 0 and a missing name as null, and a null name makes onSave ask for
        // one.
        profileId = intent.getLongExtra("profile_id", 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("profile_name", profileName);
        outState.putLong("profile_id", profileId);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Reads the same keys that onSaveInstanceState writes.
        profileId = savedInstanceState.getLong("profile_id");
        profileName = savedInstanceState.getString("profile_name");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.profile_new);

        ButterKnife.inject(this);

        // After recreation the fragment is found by its tag and kept with its state. Only a first
        // start builds one from the name and id.
        appsFragment = (AppsFragment) getFragmentManager().findFragmentByTag("fragment");
        if(appsFragment == null) {
            appsFragment = new AppsFragment();
            Bundle args = new Bundle();
            args.putLong("profile_id", profileId);
            args.putString("profile_name", profileName);
            appsFragment.setArguments(args);
        }
        // Replacing under the same tag keeps exactly one AppsFragment in the container, whether it
        // was found or just made.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, appsFragment, "fragment").commit();
        setTitleText(R.string.float_action_add_profile);
    }

    private static class NameCheck implements DialogInterface.OnClickListener {

        final AddProfile profile;
        final EditText text;

        NameCheck(AddProfile profile, EditText text) {
            this.profile = profile;
            this.text = text;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String newProfileName = text.getText().toString();
            // Checks run in order: an empty name, then a name already in App.getProfileNames().
            // Either failure shows a message box and leaves profileName unset. The positive button
            // still closes the dialog, so the user taps save again to retry.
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
                // Hides the keyboard before the dialog goes and the activity finishes.
                AbsActivity.toggleSoftInput(profile, null, false);
                dialog.dismiss();
                profile.profileName = newProfileName;
                profile.saveProfile();
            }
        }
    }

    /**
     * Posted once the name dialog shows: focuses its text field and brings up the keyboard for it.
     */
    private static class ShowKeyboard implements Runnable {

        final AddProfile profile;
        final EditText text;

        ShowKeyboard(AddProfile profile, EditText text) {
            this.profile = profile;
            this.text = text;
        }

        @Override
        public void run() {
            // Focus comes first so that the keyboard opens for this text field.
            text.requestFocus();
            AbsActivity.toggleSoftInput(profile, text, true);
        }
    }
}
