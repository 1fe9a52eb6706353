/*
 * Shows the app list of the active profile through an AppsFragment, in lock mode or hide mode as
 * chosen by the "hide" flag, and passes search lists and results between the search bar and that
 * fragment. initViews reads hidden, so readIntent or restoreState must have set it first; it then
 * loads the current profile name and id from SafeDB, makes the fragment once, and wires the
 * floating buttons only in lock mode. profileName is shared by the button handlers, by onPause,
 * which saves the fragment's state under it, and by onPostResume, which applies the profile stored
 * in SafeDB when it differs. Calls to the background service go through the inherited worker.
 */
package com.valvatec.lock;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valvatec.common.Utils;
import com.valvatec.data.Preference;
import com.valvatec.lib.io.SafeDB;
import com.valvatec.lock.meta.MProfiles;
import com.valvatec.lock.view.AppsFragment;
import com.valvatec.lock.view.Help;
import com.valvatec.lock.view.MyMenu;
import com.valvatec.lock.views.views.MessageBox;

import java.util.ArrayList;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class AppLock extends ClientActivity {
    /**
     * Name of the profile the fragment currently shows; set in initViews, by the switch dialog and
     * in onPostResume.
     */
    String profileName;
    AppsFragment appsFragment;

	public FloatingActionsMenu menu;

	@Override
	public void onSearchResults(ArrayList list) {
		// Results arriving before initViews creates the fragment are dropped.
		if (appsFragment != null) {
			appsFragment.setSearchResults(list);
		}
	}

	@Override
	protected void onSearchClosed() {
		if (appsFragment != null) {
			appsFragment.setSearchResults(null);
		}
	}

	@Override
	public List getSearchList() {
		// Until the fragment exists, the inherited list is searched.
		if (appsFragment == null) {
			return super.getSearchList();
		} else {
			return appsFragment.getAppList();
		}
	}

	/**
	 * True in hide mode; picks the help text, title, menu selection, whether the floating buttons
	 * are set up and whether onPause saves the profile. Kept across recreation under the "hide"
	 * key.
	 */
	boolean hidden;
	
	@Override
	protected void readIntent(Intent intent) {
		hidden = intent.getBooleanExtra("hide", false);
	}
	
	@Override
	protected void restoreState(Bundle extras) {
		// A missing key reads as false, the same default readIntent uses.
		hidden = extras.getBoolean("hide");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putBoolean("hide", hidden);
	}

    @Override
	protected boolean setupHelp() {
		// Both modes show the same three icons; only the texts of the first two entries differ.
		if (hidden) {
			Help.populateMenu(helpAnchor, helpHost,
					R.drawable.locked, 0, R.string.help_show,
					R.drawable.unlock, 1, R.string.help_hide,
					R.drawable.ic_menu_search, 1, R.string.help_search_app);
		} else {
			Help.populateMenu(helpAnchor, helpHost,
					R.drawable.locked, 0, R.string.help_unlock,
					R.drawable.unlock, 1, R.string.help_lock,
					R.drawable.ic_menu_search, 1, R.string.help_search_app);
		}
        return true;
	}


    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
        super.onServiceConnected(comp, binder);
        Utils.log("wwwwwwwwwwwwwwwwaaaaaaaaaaaaa");
        if(MProfiles.isLoaded()){


        }
        // The worker is told a client connected once the binding is up; any failure is logged so
        // the screen keeps running.
        try {
            worker.onClientConnected();
            Utils.log("wwwwwwwwwwwwwhahahahahhaha");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
	public void initViews() {
		setContentView(R.layout.mat_list_v_newest);
        // Must follow setContentView, since it looks up menu, blackBg and fabs in that layout;
        // setupFabs and the hidden branch below use those fields.
        ButterKnife.inject(this);

		if (hidden) {
			MyMenu.selected = 7;
		} else {
			MyMenu.selected = 0;
		}
		setTitleText(hidden ? R.string.hide_app : R.string.lock_tab);
        Utils.log("haha here here here");
        // With nothing stored, the profile is "Default" with id 1.
        profileName = SafeDB.getInstance().getString("current", "Default");
        long profileId = SafeDB.getInstance().getLong("active_profile_id", 1);

        // After recreation the restored fragment is found by its "fragment" tag and kept with its
        // old arguments, so a new one is built and added only when none exists.
        appsFragment = (AppsFragment) getFragmentManager().findFragmentByTag("fragment");
        if(appsFragment==null){
            appsFragment = new AppsFragment();
            Bundle data = new Bundle();
            data.putLong("profile_id",profileId);
            data.putString("profile_name",profileName);
            data.putBoolean("hide",hidden);

            appsFragment.setArguments(data);
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, appsFragment, "fragment").commit();
        }
        if(!hidden){
            setupFabs();
        }else{
            // In hide mode the floating menu takes no space and gets no listeners.
            menu.setVisibility(View.GONE);
        }


		// The update dialog is shown again on every initViews while Preference.hasUpdateNotice() is true.
		if (Preference.hasUpdateNotice()) {
			MessageBox.Data data = new MessageBox.Data();
			data.type = 2;
			data.themeResId = R.style.MessageBox;
			data.titleResId = R.string.update_title;
			data.positiveButtonText = R.string.update;
			data.negativeButtonText = R.string.later;
			data.message = Html.fromHtml(Preference.getUpdateNotice());
			// Only the positive button gets a listener; it opens the store page for this app's
			// package.
			data.positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.openMarket(App.getContext(), getPackageName());
				}
			};
			MessageBox.showDialog(this, data);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.menu_main, optionsMenu);
        return super.onCreateOptionsMenu(optionsMenu);
    }

    View blackBg;
    FloatingActionButton[] fabs;

    /**
     * Each button acts and then collapses the menu; blackBg is visible only while the menu is
     * expanded, and a tap on it collapses the menu.
     */
    private void setupFabs() {

        blackBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.collapse();
            }
        });
        menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                blackBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                blackBg.setVisibility(View.INVISIBLE);
            }
        });
        ((BitmapDrawable) fabs[0].getIconDrawable()).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Starts profile creation for a result, with request code 2.
        fabs[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(),AddProfile.class),2);
                menu.collapse();
            }
        });
        ((BitmapDrawable) fabs[1].getIconDrawable()).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        fabs[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(AppLock.this);
                // The dialog preselects the current profile; choosing index i applies profile i to
                // the fragment through the worker and sets profileName to name i, so the next
                // onPause saves under the new name.
                builder.setSingleChoiceItems(MProfiles.getProfileNames(), MProfiles.indexOfProfile(profileName), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appsFragment.applyProfile(MProfiles.getProfiles().get(which),worker);
                        dialog.dismiss();
                        profileName = MProfiles.getProfileNames()[which];
                        Toast.makeText(getApplicationContext(), getString(R.string.profile_switch_done, profileName), Toast.LENGTH_SHORT).show();

                    }
                }).setTitle(getString(R.string.switch_profile_to)).setCancelable(true).create().show();
                menu.collapse();
            }
        });
        ((BitmapDrawable) fabs[2].getIconDrawable()).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        fabs[2].setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try {
                   // An absent "widget" flag counts as false, so the first tap turns it on. The
                   // flag is stored before the worker call, so it stays flipped if that call
                   // throws.
                   boolean show = !App.getPreferences().getBoolean("widget", false);
                   App.getPreferences().edit().putBoolean("widget", show).apply();
                   worker.refreshWidget();
                   Toast.makeText(getApplicationContext(), show ? R.string.widget_is_showing : R.string.widget_is_hide, Toast.LENGTH_SHORT).show();
               } catch (RemoteException e) {
                   e.printStackTrace();
               }
               menu.collapse();
           }
       });
    }

    @Override
    protected void onPause() {
        // Only lock mode saves: the fragment's state goes to profileName through the worker.
        // appsFragment must exist, so initViews must have run.
        if ( !hidden ) {
            appsFragment.saveProfile(profileName,worker);
        }
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        String currentProfile = SafeDB.getInstance().getString("current", "Default");
        Utils.log("pn " + currentProfile + " proname " + profileName);
        // If the stored "current" changed while this screen was away, e.g. "Default" here and
        // "Work" stored, the stored profile is looked up by name, applied, and becomes
        // profileName.
        if (!currentProfile.equals(profileName)) {
            appsFragment.applyProfile(MProfiles.getProfiles().get(MProfiles.indexOfProfile(currentProfile)),worker);
            profileName = currentProfile;
        }
    }
}
