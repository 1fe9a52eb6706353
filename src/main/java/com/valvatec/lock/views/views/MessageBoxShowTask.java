/*
 * Runnable that MessageBox.showMessage hands to runOnUiThread; it holds the context and data and
 * calls showDialog with them when run.
 */
package com.valvatec.lock.views.views;

import android.content.Context;

final class MessageBoxShowTask
    implements Runnable
{

    final Context context;
    final MessageBox.Data data;

    @Override
    public void run()
    {
        MessageBox.showDialog(context, data);
    }

    MessageBoxShowTask(Context ownerContext, MessageBox.Data boxData)
    {
        context = ownerContext;
        data = boxData;
    }
}
