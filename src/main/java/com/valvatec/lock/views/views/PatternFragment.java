/*
 * Builds the pattern lock screen and connects its LockPatternView to a PatternCheckListener, which
 * receives the forbidden view, the pattern view and the ICheckResult. onCreateView builds the view
 * with a new PatternCheckResult and keeps it in patternView. onResume then clears any half-drawn
 * pattern, and onDestroyView detaches the view and drops it. createView is static, so a caller can
 * build the screen without a fragment instance.
 */
package com.valvatec.lock.views.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.valvatec.data.Configure;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.lock.R;
import com.valvatec.lock.view.LockPatternView;
import com.valvatec.lock.view.PatternCheckListener;
import com.valvatec.lock.view.PatternCheckResult;
import com.valvatec.lock.view.ICheckResult;

/**
 * Pattern lock screen; it mirrors PasswordFragment but checks a drawn pattern.
 */
public class PatternFragment extends ThemeFragment
{

    public PatternFragment()
    {
    }

    /**
     * Null until onCreateView runs and again after onDestroyView, so both lifecycle methods check
     * it first.
     */
    View patternView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept for the pattern reset in onResume and the detach in onDestroyView.
        patternView= createView(inflater, container, new PatternCheckResult());
        return patternView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (patternView!=null) {
            LockPatternView lockView = (LockPatternView) patternView.findViewById(R.id.pattern_lock_view);
            // Drops a half-drawn pattern when the fragment returns.
            lockView.clearPattern();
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

    public static View createView(LayoutInflater baseInflater, ViewGroup container, final ICheckResult checkResult)
    {
        LayoutInflater inflater = baseInflater;
        // With a theme context set, the inflater comes from it so the theme's resources apply;
        // otherwise the caller's inflater is used.
        if (ThemeAPI.getContext() != null)
            inflater = LayoutInflater.from(ThemeAPI.getContext());
        // The graph_view layout root must be a MyFrameLayout, or the cast below fails.
        View theView = inflater.inflate(R.layout.graph_view, container, false);
        // The layout's own background stays unless the custom theme is current and decodeFile
        // returns a bitmap; a missing or unreadable file gives null.
        if (ThemeAPI.CUSTOM.equals(ThemeAPI.getCurrentTheme())) {
            Bitmap bg = BitmapFactory.decodeFile(Configure.themeDir + ThemeAPI.CUSTOM);
            if (bg != null)
                theView.setBackgroundDrawable(new BitmapDrawable(bg));
        }
        LockPatternView lockView = (LockPatternView)theView.findViewById(R.id.pattern_lock_view);
        // The pattern screen shows no cancel button.
        theView.findViewById(R.id.passwd_cancel).setVisibility(View.INVISIBLE);
        ViewStub stub = (ViewStub)theView.findViewById(R.id.forbidden);
        // The stub is inflated right away, so the listener gets a ForbiddenView whose layout is
        // already in place.
        final ForbiddenView forbiddenView = new ForbiddenView(stub);
        forbiddenView.inflate();
        lockView.setOnPatternListener(new PatternCheckListener(forbiddenView, lockView, checkResult));
        return theView;
    }
}
