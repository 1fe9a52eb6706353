/*
 * Click handler for the backspace key; each tap asks the PasswdDot to drop its last entered digit.
 */
package com.valvatec.lock.view;

import android.view.View;

public final class PasswordBackspaceListener
    implements android.view.View.OnClickListener
{

    final PasswdDot dot;

    @Override
    public void onClick(View v)
    {
        dot.deleteLast();
    }

    public PasswordBackspaceListener(PasswdDot passwdDot)
    {
        dot = passwdDot;
    }
}
