// Stand-in for the Android Support Library (appcompat-v7 Toolbar; not served by any reachable registry): only the members this app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's Toolbar does the work (setTitle, setNavigationOnClickListener, and serving as
 * the action bar through Activity.setActionBar). It reads the android: attributes of a layout.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        // Ignores app:title and other app: attributes the support Toolbar reads.
        super(context, attrs);
    }
}
