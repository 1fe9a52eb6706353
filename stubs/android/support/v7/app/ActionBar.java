// Stand-in for the Android Support Library (appcompat-v7 ActionBar; not served by any reachable registry): only the members this app calls.
package android.support.v7.app;

/**
 * Wraps the framework's ActionBar of the activity.
 */
public class ActionBar {

    final android.app.ActionBar actionBar;

    /**
     * Unlike appcompat's abstract ActionBar, each call here forwards straight to the framework
     * bar.
     */
    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeAsUpIndicator(int resId) {
        actionBar.setHomeAsUpIndicator(resId);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
