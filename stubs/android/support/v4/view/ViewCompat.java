// Stand-in for the Android Support Library (support-v4 ViewCompat; not served by any reachable registry): only the members this app calls.
package android.support.v4.view;

import android.content.res.ColorStateList;
import android.view.View;

/**
 * Static helpers that hand on to the View's own methods.
 */
public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }
}
