package com.valvatec.lock.views.views;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.valvatec.lock.R;
import com.valvatec.lock.views.activities.ForgetPasswordActivity;
import com.valvatec.lock.views.activities.ThemesActivity;

import org.simple.eventbus.EventBus;

/**
 * Handles the overflow menu. The context may not be an Activity, so started activities carry
 * FLAG_ACTIVITY_NEW_TASK. Always returns false.
 */
final class ThemeFragment$5 implements PopupMenu.OnMenuItemClickListener {

    final Context context;

    ThemeFragment$5(Context context) {
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_theme:
                // A HideEvent is posted before the activity starts, as is also done for the
                // forgot-password item.
                EventBus.getDefault().post(new HideEvent());
                Intent intent = (new Intent(context, ThemesActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.change_fcc:
                ThemeFragment.showChoiceDialog(context);
                break;
            case R.id.forceClose:
                // Toggles the check; the warning appears only when turning it on, not when turning
                // it off.
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    MessageBox.Data messageBox = new MessageBox.Data();
                    messageBox.titleResId = R.string.locker_livingroom_force_close_lite_menu_title;
                    messageBox.messageResId = R.string.locker_livingroom_force_close_enable_warning;
                    messageBox.type = 2;
                    MessageBox.show(this.context, messageBox);
                }
                break;
                case R.id.show_forgot_pass:
                    EventBus.getDefault().post(new HideEvent());

                    intent = new Intent(context, ForgetPasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                break;
        }

        return false;
    }

}
