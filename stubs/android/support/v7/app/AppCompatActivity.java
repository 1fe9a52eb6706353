// Stand-in for the Android Support Library (appcompat-v7 AppCompatActivity; not served by any reachable registry): only the members this app calls.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * The support action bar hands on to the framework's: a Toolbar becomes the action bar through
 * Activity.setActionBar, so the theme must have no window decor action bar.
 */
public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        // Needs Activity.setActionBar from API 21, whereas the support library's version also
        // works on older platform releases.
        setActionBar(toolbar);
        supportActionBar = null;
    }

    /** Returns null when the activity has no action bar, as the support library does. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.actionBar != actionBar) {
            supportActionBar = new ActionBar(actionBar);
        }
        return supportActionBar;
    }
}
