package com.valvatec.lock.view;

import android.os.Handler;
import android.os.Looper;

import com.valvatec.lock.intf.IThemeBridge;

import java.util.List;

final class PatternCheckListener
    implements LockPatternView$OnPatternListener
{

    final IThemeBridge bridge;
    final ForbiddenView forbiddenView;
    final LockPatternView patternView;
    final ThemeFragment$ICheckResult checkResult;

    @Override
    public void onPatternDetected(List ids)
    {
        // The pattern string is the lookup key; the false default makes an unknown pattern count
        // as wrong.
        if (bridge.getThemeBoolean(LockPatternUtils.patternToString(ids), false) == false) {
            forbiddenView.pulse();
            patternView.setDisplayMode(LockPatternView$DisplayMode.Wrong);
            (new Handler(Looper.getMainLooper())).postDelayed(new PatternResetTask(this), 500L);
        } else {
            // Only a matching pattern reaches the result callback.
            checkResult.onChecked();
        }
    }

    @Override
    public void onPatternCellAdded(List ids)
    {
    }

    @Override
    public void onPatternStart()
    {
    }

    @Override
    public void onPatternCleared()
    {
    }

    PatternCheckListener(IThemeBridge themeBridge, ForbiddenView forbidden, LockPatternView lockPatternView, ThemeFragment$ICheckResult iCheckResult)
    {
        bridge = themeBridge;
        forbiddenView = forbidden;
        patternView = lockPatternView;
        checkResult = iCheckResult;
    }
}
