/*
 * Number-pad lock screen built on ThemeFragment. createView inflates the pad with the theme
 * context when there is one and applies the custom background. It wires the digit, backspace,
 * cancel and camera buttons to one PasswdDot and gives that dot a PasswordCheck. PasswordCheck
 * compares the finished input with password slot 1; on a match it reports success, resets the dot
 * and posts an UnlockEvent on the default EventBus carrying the camera menu's auto-capture choice.
 * onResume clears the digits, so every return to the screen starts empty.
 */
package com.valvatec.lock.views.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.lock.R;
import com.valvatec.lock.di.ApplicationModule;
import com.valvatec.lock.view.PasswdDot;
import com.valvatec.lock.view.PasswordBackspaceListener;
import com.valvatec.lock.view.PasswordNumberListener;

import org.simple.eventbus.EventBus;

/**
 * Number-pad lock screen. createView is static so it can build the view without a fragment
 * instance: UnlockView calls onCreateView(null, null, null) on a fresh one, after ThemeAPI.init.
 */
public class PasswordFragment extends ThemeFragment
{

    public PasswordFragment()
    {
    }

    /**
     * The view made by onCreateView. onResume and onDestroyView read it, and it is null after the
     * view is destroyed.
     */
    public View passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        passwordView= createView(inflater, container, this);
        return passwordView;
    }

    public static View createView(LayoutInflater baseInflater, final ViewGroup container, PasswordFragment fragment)
    {
        // If ThemeAPI.getContext is null, baseInflater must not be null, since it is then the only
        // inflater.
        LayoutInflater inflater = baseInflater;
        if (ThemeAPI.getContext() != null)
            inflater = LayoutInflater.from(ThemeAPI.getContext());
        View theView = inflater.inflate(R.layout.passwd, container, false);
        // A custom background is used only when the custom theme is current and its picture
        // exists.
        if (ThemeAPI.CUSTOM.equals(ThemeAPI.getCurrentTheme())) {
            // The picture is the file named by ThemeAPI.CUSTOM in Configure.themeDir. decodeFile
            // gives null when that file is missing or cannot be decoded, and the layout's own
            // background then stays.
            Bitmap bg = BitmapFactory.decodeFile(Configure.themeDir + ThemeAPI.CUSTOM);
            if (bg != null)
                theView.setBackgroundDrawable(new BitmapDrawable(bg));
        }
        final PasswdDot dot = (PasswdDot)theView.findViewById(R.id.passwd_dot_id);
        // fragment may be null here; PasswordCheck only stores it.
        dot.setCheckListener(new PasswordCheck(fragment, dot, theView));
        dot.clear();
        dot.forbiddenView = new ForbiddenView((ViewStub)theView.findViewById(R.id.forbidden));
        dot.forbiddenView.inflate();
        // Cancel drops the digits typed so far.
        theView.findViewById(R.id.passwd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot.clear();
            }
        });
        // INVISIBLE rather than GONE, so the hidden pattern switch still takes up its space in the
        // layout.
        theView.findViewById(R.id.use_pattern).setVisibility(View.INVISIBLE);
        theView.findViewById(R.id.backspace).setOnClickListener(new PasswordBackspaceListener(dot));
        int buttons[] = {
                R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9
        };
        // One listener serves all ten digit keys; it reads the digit from the tapped button's
        // label.
        android.view.View.OnClickListener listener = new PasswordNumberListener(dot);
        for (int id : buttons) {
            theView.findViewById(id).setOnClickListener(listener);
        }
        // The camera button's tag holds its PopupMenu; PasswordCheck reads the auto-capture
        // item from it on the next unlock.
        ImageButton camera = (ImageButton) theView.findViewById(R.id.lock_camera_button);
        // The menu uses the application context wrapped in the PrivacyMenu style rather than the
        // pad's inflater context.
        PopupMenu cameraMenu = new PopupMenu(new ContextThemeWrapper(ApplicationModule.getInstance().getContext(), R.style.PrivacyMenu), camera);
        cameraMenu.getMenuInflater().inflate(R.menu.menu_lock_camera, cameraMenu.getMenu());
        camera.setTag(cameraMenu);
        cameraMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each tap flips the item's checked state; returning true marks the click as
                // handled.
                item.setChecked(!item.isChecked());
                return true;
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PopupMenu) v.getTag()).show();
            }
        });

        return theView;
    }

    @Override
    public void onDestroyView() {
        // After this passwordView is null, so onResume skips clearing until a new view exists.
        if (passwordView!=null) {
            ViewGroup group= (ViewGroup) getView();
            if (group!=null) {
                group.removeView(passwordView);
            }
            passwordView=null;
        }
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (passwordView!=null) {
            PasswdDot dot = (PasswdDot) passwordView.findViewById(R.id.passwd_dot_id);
            dot.clear();
        }
    }

    /**
     * Holds the pad's root view so that it can find the camera button on unlock.
     */
    private static class PasswordCheck implements PasswdDot.ICheckListener {
        final PasswordFragment fragment;
        final PasswdDot dot;
        final View view;

        PasswordCheck(PasswordFragment fragment, PasswdDot dot, View view) {
            this.fragment = fragment;
            this.dot = dot;
            this.view = view;
        }

        @Override
        public void onChecked(String input) {
            // Only a match acts; a wrong input leaves this method without doing anything.
            if (Preference.getPassword(1)
                    .equals(input)) {
                dot.checkCallback.onSuccess();
                dot.reset();
                final UnlockEvent event = new UnlockEvent();
                try {
                    final ImageButton cameraButton = (ImageButton) view
                            .findViewById(R.id.lock_camera_button);
                    final PopupMenu popupMenu = (PopupMenu) cameraButton.getTag();
                    final MenuItem autoCapture = popupMenu.getMenu()
                            .findItem(R.id.camera_auto_capture_item);
                    // The auto-capture choice is read and then unchecked, so it applies to one
                    // unlock only.
                    event.autoCapture = autoCapture.isChecked();
                    autoCapture.setChecked(false);
                } catch (Exception e) {
                    // A failure here, such as a camera button with no menu tag, leaves
                    // event.autoCapture as constructed, and the event is still posted.
                    e.printStackTrace();
                }
                EventBus.getDefault().post(event);
            }

        }
    }
}
