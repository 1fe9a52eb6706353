/*
 * Shared digit-key handler: it passes the first character of the tapped button's label to the
 * PasswdDot, so each label must begin with its digit.
 */
package com.valvatec.lock.view;

import android.view.View;
import android.widget.Button;

public final class PasswordNumberListener
    implements android.view.View.OnClickListener
{

    final PasswdDot dot;

    @Override
    public void onClick(View v)
    {
        dot.setNumber(((Button)v).getText().charAt(0));
    }

    public PasswordNumberListener(PasswdDot passwdDot)
    {
        dot = passwdDot;
    }
}
