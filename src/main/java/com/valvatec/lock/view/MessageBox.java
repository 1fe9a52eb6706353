package com.valvatec.lock.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

public class MessageBox
{

    public MessageBox()
    {
    }

    /**
     * Activity contexts post to their UI thread; any other context shows on the calling thread.
     */
    public static void showMessage(Context context, MessageBox$Data data)
    {
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new MessageBoxShowTask(context, data));
            return;
        } else {
            showDialog(context, data);
            return;
        }
    }

    public static AlertDialog showDialog(Context context, MessageBox$Data data)
    {
        android.support.v7.app.AlertDialog.Builder builder = (new android.support.v7.app.AlertDialog.Builder(context, data.themeId)).c(data.iconId).a(data.cancelable);
        // titleId -1 shows no title, 0 uses titleText, anything else is a resource id.
        if (data.titleId != -1) {
            if (data.titleId == 0)
                builder.a(data.titleText);
            else
                builder.a(data.titleId);
        }
        // messageId 0 uses messageText.
        if (data.messageId == 0)
            builder.b(data.messageText);
        else
            builder.b(data.messageId);
        builder.a(data.positiveTextId, data.positiveListener);
        // Type 2 adds negative, 3 neutral, 4 both; any other type, including the default 1, shows
        // only the positive button.
        switch (data.type) {
        case 3: // '\003'
            builder.c(data.neutralTextId, data.neutralListener);
            break;

        case 4: // '\004'
            builder.b(data.negativeTextId, data.negativeListener).c(data.neutralTextId, data.neutralListener);
            break;

        case 2: // '\002'
            builder.b(data.negativeTextId, data.negativeListener);
            break;
        }
        AlertDialog dialog = builder.a();
        if (data.dismissListener != null)
            dialog.setOnDismissListener(data.dismissListener);
        // The window type is changed before show().
        if (data.systemAlert)
            dialog.getWindow().setType(2003);
        dialog.show();
        return dialog;
    }

}
