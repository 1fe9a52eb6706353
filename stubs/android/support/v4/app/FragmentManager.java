// Stand-in for the Android Support Library (support-v4 FragmentManager; not served by any reachable registry): only the members this app calls.
package android.support.v4.app;

/**
 * Wraps the framework's FragmentManager of the hosting activity.
 */
public class FragmentManager {

    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
