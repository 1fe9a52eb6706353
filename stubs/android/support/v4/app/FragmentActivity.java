// Stand-in for the Android Support Library (support-v4 FragmentActivity; not served by any reachable registry): only the members this app calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * An Activity whose support FragmentManager hands on to the framework's FragmentManager. As in the
 * support library, a support fragment's request for a result goes out as the activity's, with the
 * fragment's number in the request code's upper 16 bits: the activity's onActivityResult receives the
 * result first, and this class's hands it on to the fragment with the fragment's own request code.
 */
public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;
    private final SparseArray<android.app.Fragment> requestingFragments = new SparseArray<android.app.Fragment>();

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (!(fragment instanceof Fragment) || requestCode == -1) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
            return;
        }
        int number = 1;
        while (requestingFragments.get(number) != null) {
            number++;
        }
        requestingFragments.put(number, fragment);
        // A request code wider than 16 bits is masked here, unlike the support library, which
        // throws IllegalArgumentException for it.
        startActivityForResult(intent, (number << 16) + (requestCode & 0xffff), options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        android.app.Fragment fragment = requestingFragments.get(requestCode >> 16);
        if (fragment != null) {
            requestingFragments.remove(requestCode >> 16);
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }
}
