/*
 * Shows the intruder settings screen. onCreate inflates the settings layout, binds the toolbar and
 * makes it the action bar with an up arrow, then puts a new SettingFragment into the settings
 * container. That fragment loads its entries from an XML resource and fills the intruder and
 * shutter check boxes and the ISL summary from com.valvatec.data.Preference. Each change goes back
 * through onPreferenceChange. Tapping the help entry calls the host activity's showHelpDialog, so
 * the fragment must be hosted by IntruderSettingActivity.
 */
package com.valvatec.lock.views.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;

public class IntruderSettingActivity extends BaseActivity {

    @Bind("toolbar")
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding has to follow setContentView, because the toolbar is looked up in the inflated
        // layout; until this line toolbar is null.
        ButterFork.bind(this);
        toolbar.setTitle(R.string.ls_intruder_selfies_string);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        SettingFragment fragment = new SettingFragment();
        // replace drops whatever fragment already sits in the container, so re-creating the
        // activity does not stack a second fragment. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        getFragmentManager().beginTransaction().replace(R.id.settings, fragment).commitAllowingStateLoss();
    }

    /**
     * This screen reads no extras, so the BaseActivity hook is left empty.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and is treated as a back press
            // and consumed. Any other item returns whatever the superclass returns.
            case android.R.id.home:
                this.onBackPressed();
                result  = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }

        return result;
    }


    /**
     * Help dialog: after 200 ms it plays a tap sound and animates the camera icon. The sound pool
     * is released from the OK button, or when back or a touch outside cancels the dialog.
     */
    public void showHelpDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_simple_icon, null, false);
        final View iconView = view.findViewById(R.id.icon);
        // With maxStreams 1, at most one sound plays at a time, on the music stream.
        final SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        final int load = pool.load(IntruderSettingActivity.this, R.raw.tap, 0);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Full volume on both channels, priority 1, loop 0 so it plays once, and rate
                    // 1.0 for normal speed. If the sample has not finished its asynchronous load
                    // by now, no sound plays.
                    pool.play(load, 1.0f, 1.0f, 1, 0, 1.0f);
                    iconView.startAnimation(AnimationUtils.loadAnimation(IntruderSettingActivity.this, R.anim.simple_icon_anim));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 200);
        iconView.setBackgroundResource(R.drawable.camera);
        TextView text = (TextView) view.findViewById(R.id.simple_icon_text);
        text.setText(R.string.ls_help_ui_intruderselfie_string);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.LSTransparentDialog).setView(view).create();
        // Cancel covers back and an outside touch but not dismiss(), which is why the OK handler
        // releases the pool itself.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                pool.release();
            }
        });
        view.findViewById(R.id.simple_icon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pool.release();
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Reads three settings from com.valvatec.data.Preference and writes changes back there. Every
     * change is accepted.
     */
    public static class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener{


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_intruder_setting);
            // findPreference returns null for a key that is not in preferences_intruder_setting,
            // and the casts assume each entry has the matching type.
            CheckBoxPreference intruder = (CheckBoxPreference) findPreference("_setting_intruder_");
            intruder.setChecked(com.valvatec.data.Preference.isIntruderEnabled());
            intruder.setOnPreferenceChangeListener(this);

            Preference isl = findPreference("_setting_isl_");
            String[] stringArray = getResources().getStringArray(R.array.ISL_time);
            // The stored ISL style is used directly as an index into ISL_time, so it must be
            // between 0 and the array length minus one. For example, style 2 shows the third
            // entry.
            isl.setSummary(stringArray[com.valvatec.data.Preference.getIslStyle()]);
            isl.setOnPreferenceChangeListener(this);

            CheckBoxPreference sound = (CheckBoxPreference) findPreference("_setting_shutter_");
            sound.setChecked(com.valvatec.data.Preference.isShutterEnabled());
            sound.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A key not listed here falls through and is still accepted.
            switch (preference.getKey()) {

                case "_setting_intruder_":
                    com.valvatec.data.Preference.setIntruderEnabled(((Boolean)newValue).booleanValue());
                    break;

                case "_setting_isl_":
                    ListPreference list = (ListPreference)preference;
                    String string = (String)newValue;
                    // A value that is not an integer string throws NumberFormatException. For
                    // example, "1" stores style 1.
                    int i = Integer.parseInt(string);
                    // The value is set before the summary, so getEntry returns the newly chosen
                    // entry rather than the old one.
                    list.setValue(string);
                    com.valvatec.data.Preference.setIslStyle(i);
                    list.setSummary(list.getEntry());
                    break;

                case "_setting_shutter_":
                    com.valvatec.data.Preference.setShutterEnabled(((Boolean)newValue).booleanValue());
                    break;

            }
            // Returning true also lets the framework apply the new value to the preference itself,
            // so the check boxes flip without setChecked being called here.
            return true;
        }

        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

            switch (preference.getKey()) {

                // The cast assumes the host activity is IntruderSettingActivity.
                case "_setting_help_":
                    ((IntruderSettingActivity)getActivity()).showHelpDialog();
                    break;
            }
            // The click still goes to the superclass, so default handling such as opening the ISL
            // list dialog carries on.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

    }

}
