// Stand-in for net.i2p.android.ext:floatingactionbutton (not served by any reachable registry): only the members this app calls.
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A round action button showing the icon given by the app:fab_icon attribute. */
public class FloatingActionButton extends ImageButton {

    static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int icon = attrs.getAttributeResourceValue(RES_AUTO, "fab_icon", 0);
        if (icon != 0) {
            setImageResource(icon);
        }
    }

    /** The icon the button shows (null without one). */
    public Drawable getIconDrawable() {
        // This returns null when there is no icon, unlike the library, which returns a transparent
        // ColorDrawable.
        return getDrawable();
    }
}
