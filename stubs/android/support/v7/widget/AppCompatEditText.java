// Stand-in for the Android Support Library (appcompat-v7 AppCompatEditText; not served by any reachable registry): only the members this app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A plain EditText; the app only casts to it after inflating it from a layout.
 */
public class AppCompatEditText extends EditText {

    public AppCompatEditText(Context context, AttributeSet attrs) {
        // Adds none of the background tinting AppCompatEditText applies.
        super(context, attrs);
    }
}
