/*
 * Builds and shows an AlertDialog from a MessageBox.Data bundle of texts, resources, listeners and
 * flags. When given an Activity, show and showMessage post the work to its UI thread; otherwise
 * they show the dialog at once with an overlay window type. showDialog does the building and
 * returns the shown dialog, and the Data type decides which of the positive, negative and neutral
 * buttons appear.
 */
package com.valvatec.lock.views.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.valvatec.lock.R;

public class MessageBox
{

    public MessageBox()
    {
    }

    public static class Data {

        public byte type = 1;
        public boolean hasCheckBox = false;

        /**
         * The icon defaults to the caution drawable and is always set on the builder.
         */
        public int titleResId = 0, messageResId = 0, iconResId = R.drawable.ic_enhance_dialog_caution;
        /**
         * Used only when the matching ...TextResId field below is 0.
         */
        public int positiveButtonText = android.R.string.yes;
        public int negativeButtonText = android.R.string.no;
        /**
         * Label of the neutral button, which is shown for types 3 and 4.
         */
        public int cancelButtonText = android.R.string.cancel;

        /**
         * Defaults to false, so the dialog is not cancelable unless a caller sets it.
         */
        public boolean cancelable;

        public CharSequence title, subtitle;
        public CharSequence message;
        public View customView;
        // style resource
        public int themeResId = 2131493119;

        /**
         * Any of these may be null; the builder then adds the button with no action beyond
         * dismissing the dialog.
         */
        public DialogInterface.OnClickListener positiveListener, negativeListener, cancelListener;
        public OnLongClickListener positiveLongClickListener, negativeLongClickListener, cancelLongClickListener;

        public DialogInterface.OnDismissListener dismissListener;
        /** Names other screens give to the dialog style and to the button labels. */
        public int layoutResId, styleResId;
        public int positiveButtonTextResId, negativeButtonTextResId;
    }

    /** The type of the boxes' long-click listener fields. */
    public interface OnLongClickListener {
    }

    public static void show(Context context, Data data)
    {
        showMessage(context, data);
    }

    public static void showMessage(Context context, Data data)
    {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it. Either way the caller gets no dialog back.
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new MessageBoxShowTask(context, data));
            return;
        } else {
            showDialog(context, data);
            return;
        }
    }

    public static AlertDialog showDialog(Context context, Data data)
    {
        // Style precedence is styleResId, then layoutResId, then themeResId: with styleResId 0 and
        // layoutResId set, layoutResId is used.
        int style = data.styleResId != 0 ? data.styleResId : data.layoutResId != 0 ? data.layoutResId : data.themeResId;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style).setIcon(data.iconResId).setCancelable(data.cancelable);
        // titleResId 0 uses title.
        if (data.titleResId == 0)
            builder.setTitle(data.title);
        else
            builder.setTitle(data.titleResId);
        // messageResId 0 uses message.
        if (data.messageResId == 0)
            builder.setMessage(data.message);
        else
            builder.setMessage(data.messageResId);
        if (data.customView != null)
            builder.setView(data.customView);
        // With positiveButtonTextResId left at 0, the label is positiveButtonText, which defaults
        // to Android's yes string.
        int positiveText = data.positiveButtonTextResId != 0 ? data.positiveButtonTextResId : data.positiveButtonText;
        int negativeText = data.negativeButtonTextResId != 0 ? data.negativeButtonTextResId : data.negativeButtonText;
        builder.setPositiveButton(positiveText, data.positiveListener);
        // Type 2 adds negative, 3 cancel, 4 both; any other type, including the default 1, shows
        // only the positive button.
        switch (data.type) {
        case 3:
            builder.setNeutralButton(data.cancelButtonText, data.cancelListener);
            break;

        case 4:
            builder.setNegativeButton(negativeText, data.negativeListener).setNeutralButton(data.cancelButtonText, data.cancelListener);
            break;

        case 2:
            builder.setNegativeButton(negativeText, data.negativeListener);
            break;
        }
        AlertDialog dialog = builder.create();
        if (data.dismissListener != null)
            dialog.setOnDismissListener(data.dismissListener);
        // Outside an activity (the lock overlay) the box is shown as an overlay window; the type
        // is changed before show().
        if (!(context instanceof Activity))
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Overlay window types need the SYSTEM_ALERT_WINDOW permission, and from Android O only
        // TYPE_APPLICATION_OVERLAY is allowed for apps.
        dialog.show();
        return dialog;
    }

}
