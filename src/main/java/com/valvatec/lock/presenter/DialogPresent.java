/*
 * Shows a feedback dialog. Its send button reports the typed message and email through TrackerApi
 * as one event, then cancels the dialog.
 */
package com.valvatec.lock.presenter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.lock.R;

public class DialogPresent {
    /**
     * The dialog is shown before the send listener is set; the listener reads both fields only
     * when send is tapped.
     */
    public static void showFeedbackDialog(final Context context) {
        final View view = View.inflate(context, R.layout.feedback_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogTheme).create();
        Window window = dialog.getWindow();
        Utils.setupDialogWindow(window);
        dialog.setView(view);
        dialog.show();
        TextView textView = (TextView) view.findViewById(R.id.send);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) view.findViewById(R.id.editMessage);
                EditText mail = (EditText) view.findViewById(R.id.editEmail);
                // Whichever fields are filled are joined with two spaces to form the event label.
                // Email and message give "email  message", and a single field gives that field
                // followed by two spaces. With both fields empty no event is sent, but the dialog
                // still closes.
                if (editText.getText().length() != 0 && mail.getText().length() != 0)
                    TrackerApi.getInstance().sendEvent("差评内容", mail.getText().toString() + "  " + editText.getText().toString(), "", 1);
                else if ((editText.getText().length() == 0) && mail.getText().length() != 0)
                    TrackerApi.getInstance().sendEvent("差评内容", mail.getText().toString() + "  ", "", 1);
                else if ((editText.getText().length() != 0) && mail.getText().length() == 0)
                    TrackerApi.getInstance().sendEvent("差评内容", editText.getText().toString() + "  ", "", 1);
                dialog.cancel();
            }
        });
    }
}
