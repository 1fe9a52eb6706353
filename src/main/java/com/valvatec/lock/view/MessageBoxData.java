/*
 * The constructor's defaults give buttons from the platform's yes, no and cancel strings, the app
 * icon and an AppCompat light alert theme, with no listeners and no message or title id.
 */
package com.valvatec.lock.view;

import android.content.DialogInterface;

import com.valvatec.lock.R;

/**
 * Plain settings read by MessageBox.showDialog.
 */
public class MessageBoxData
{

    /**
     * Type 1 shows only the positive button.
     */
    public byte type = 1;
    public boolean systemAlert = false;
    public int positiveTextId;
    public int negativeTextId;
    public int neutralTextId;
    public int messageId;
    public CharSequence messageText;
    public int titleId;
    public CharSequence titleText;
    public int iconId;
    public int themeId;
    public boolean cancelable;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener neutralListener;

    public MessageBoxData()
    {
        // Platform string ids, so the button labels follow the device's language.
        positiveTextId = android.R.string.yes;
        negativeTextId = android.R.string.no;
        neutralTextId = android.R.string.cancel;
        // Zero message and title ids make showDialog use messageText and titleText.
        messageId = 0;
        titleId = 0;
        positiveListener = null;
        negativeListener = null;
        neutralListener = null;
        // The app's own icon, unless a caller sets another id.
        iconId = R.drawable.icon;
        // cancelable keeps its false default unless set.
        themeId = R.style.Theme_AppCompat_Light_Dialog_Alert;
    }
}
