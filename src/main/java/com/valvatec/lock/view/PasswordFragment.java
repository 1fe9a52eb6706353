package com.valvatec.lock.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.valvatec.lock.App;
import com.valvatec.lock.R;
import com.valvatec.lock.Tools;
import com.valvatec.lock.intf.IThemeBridge;
import com.valvatec.lock.meta.CustomTheme;
import com.valvatec.lock.meta.ThemeBridge;

/**
 * Number-pad lock screen. createView is static so it can build the view without a fragment
 * instance.
 */
public class PasswordFragment extends ThemeFragment
{

    public PasswordFragment()
    {
    }

    public View passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept so onResume can clear the digits and onDestroyView can detach the view.
        passwordView= createView(inflater, container, overflowCtrl, new PasswordCheckResult(this));
        return passwordView;
    }

    public static View createView(LayoutInflater baseInflater, final ViewGroup container, final OverflowCtrl overflowCtrl, final ThemeFragment$ICheckResult cr)
    {
        final IThemeBridge bridge = ThemeBridge.instance;
        LayoutInflater inflater = baseInflater;
        // The theme context's inflater lets the theme's resources apply; otherwise the caller's
        // inflater is used.
        if (ThemeBridge.themeContext != null)
            inflater = LayoutInflater.from(ThemeBridge.themeContext);
        // The passwd layout root must be a MyFrameLayout, or the cast below fails.
        View theView = inflater.inflate(R.layout.passwd, container, false);
        ((MyFrameLayout)theView).setOverflowCtrl(overflowCtrl);
        // A custom background is used only when the theme preference is "custom" and a bitmap
        // exists.
        if (App.getPreferences().getString("theme", "").equals("custom")) {
            Bitmap bg = CustomTheme.getBackground();
            if (bg != null)
                theView.setBackgroundDrawable(new BitmapDrawable(bg));
        }
        PasswdDot dot = (PasswdDot)theView.findViewById(R.id.passwd_dot_id);
        dot.setInputListener(new PasswordInputListener(bridge, cr));
        dot.clear();
        dot.forbiddenView = new ForbiddenView((ViewStub)theView.findViewById(R.id.forbidden));
        theView.findViewById(R.id.passwd_cancel).setOnClickListener(new PasswordCancelListener(bridge));
        // INVISIBLE hides the pattern switch but keeps its space in the layout.
        theView.findViewById(R.id.use_pattern).setVisibility(View.INVISIBLE);
        theView.findViewById(R.id.backspace).setOnClickListener(new PasswordBackspaceListener(dot));
        int buttons[] = {
                R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9
        };
        // Receives the same ids that get the number listener below.
        Tools.applyTheme(bridge, theView, buttons);
        android.view.View.OnClickListener listener = new PasswordNumberListener(dot);
        for (int id : buttons) {
            theView.findViewById(id).setOnClickListener(listener);
        }

        // overflowCtrl must not be null here; ThemeFragment.onCreate creates it.
        theView.setOnClickListener(overflowCtrl.outsideClickListener);

        return theView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the stored view and drops the reference before the superclass tears down.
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
            // Clears partly entered digits each time the fragment returns.
            dot.clear();
        }
    }


}
