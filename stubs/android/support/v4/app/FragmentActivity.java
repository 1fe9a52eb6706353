// Stand-in for the Android Support Library (support-v4 FragmentActivity; not served by any reachable registry): only the members this app calls.
package android.support.v4.app;

import android.app.Activity;

/**
 * An Activity whose support FragmentManager hands on to the framework's FragmentManager.
 */
public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
