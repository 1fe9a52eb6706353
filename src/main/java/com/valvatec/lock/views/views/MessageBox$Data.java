package com.valvatec.lock.views.views;

import android.content.DialogInterface;
import android.view.View;

import com.valvatec.lock.R;

/**
 * Plain settings holder for a message box. Android never issues 0 as a resource id, so the title
 * and message ids default to unset.
 */
public class MessageBox$Data {

    public byte type = 1;
    public boolean hasCheckBox = false;

    public int titleResId = 0, messageResId = 0, iconResId = R.drawable.ic_enhance_dialog_caution;
    /**
     * The button labels default to the platform's yes, no and cancel strings.
     */
    public int positiveButtonText = android.R.string.yes;
    public int negativeButtonText = android.R.string.no;
    public int cancelButtonText = android.R.string.cancel;

    public boolean cancelable;

    public CharSequence title, subtitle;
    public CharSequence message;
    public View customView;
    // style resource
    public int themeResId = 2131493119;

    public DialogInterface.OnClickListener positiveListener, negativeListener, cancelListener;
    public MessageBox$OnLongClickListener positiveLongClickListener, negativeLongClickListener, cancelLongClickListener;

    public DialogInterface.OnDismissListener dismissListener;

}
