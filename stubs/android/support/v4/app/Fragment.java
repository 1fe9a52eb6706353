// Stand-in for the Android Support Library (support-v4 Fragment; not served by any reachable registry): only the members this app calls.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * A support fragment is a framework fragment, so the framework's FragmentManager runs its life
 * cycle. getActivity() is the framework's (final there) and returns the hosting Activity.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }

    /**
     * The support library's older form of getLayoutInflater(); the saved state is not needed to
     * obtain the inflater.
     */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getLayoutInflater();
    }
}
