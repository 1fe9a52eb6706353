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
import com.valvatec.lock.intf.IThemeBridge;
import com.valvatec.lock.meta.CustomTheme;
import com.valvatec.lock.meta.ThemeBridge;

/**
 * Pattern lock screen; it mirrors PasswordFragment but checks a drawn pattern.
 */
public class PatternFragment extends ThemeFragment
{

    public PatternFragment()
    {
    }

    View patternView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept for the pattern reset in onResume and the detach in onDestroyView.
        patternView= createView(inflater, container, overflowCtrl, new PatternCheckResult(this));
        return patternView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (patternView!=null) {
            LockPatternView patternView1 = (LockPatternView) patternView.findViewById(R.id.lpv_lock);
            // Drops a half-drawn pattern when the fragment returns.
            patternView1.resetPattern();
        }
    }

    @Override
    public void onDestroyView() {
        if (patternView!=null) {
            ViewGroup group= (ViewGroup) getView();
            if (group!=null) {
                group.removeView(patternView);
            }
            patternView=null;
        }
        super.onDestroyView();
    }

    public static View createView(LayoutInflater baseInflater, ViewGroup container, final OverflowCtrl overflowCtrl, final ThemeFragment$ICheckResult cr)
    {
        LayoutInflater inflater = baseInflater;
        if (ThemeBridge.themeContext != null)
            inflater = LayoutInflater.from(ThemeBridge.themeContext);
        // The graph_view layout root must be a MyFrameLayout, or the cast below fails.
        View theView = inflater.inflate(R.layout.graph_view, container, false);
        ((MyFrameLayout)theView).setOverflowCtrl(overflowCtrl);
        if (App.getPreferences().getString("theme", "").equals("custom")) {
            Bitmap bg = CustomTheme.getBackground();
            if (bg != null)
                theView.setBackgroundDrawable(new BitmapDrawable(bg));
        }
        final IThemeBridge bridge = ThemeBridge.instance;
        LockPatternView lockView = (LockPatternView)theView.findViewById(R.id.lpv_lock);
        // The pattern screen shows no cancel button.
        theView.findViewById(R.id.passwd_cancel).setVisibility(View.INVISIBLE);
        ViewStub stub = (ViewStub)theView.findViewById(R.id.forbidden);
        final ForbiddenView forbiddenView = new ForbiddenView(stub);
        // The pattern view is initialised before its listener is attached.
        lockView.init();
        lockView.setOnPatternListener(new PatternCheckListener(bridge, forbiddenView, lockView, cr));
        // Root clicks go to the overflow controller, as on the password screen.
        theView.setOnClickListener(overflowCtrl.outsideClickListener);
        return theView;
    }
}
