// Stand-in for the Android Support Library (appcompat-v7 ContextThemeWrapper; not served by any reachable registry): only the members this app calls.
package android.support.v7.view;

import android.content.Context;

/**
 * The framework's ContextThemeWrapper applies the theme.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
