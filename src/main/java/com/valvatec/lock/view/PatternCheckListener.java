/*
 * Checks a finished lock pattern against the pattern saved in password slot 2 of Preference. A
 * match calls checkResult.onChecked. Only detection is handled; the start, cell-added and cleared
 * callbacks do nothing.
 */
package com.valvatec.lock.view;

import android.os.Handler;
import android.os.Looper;

import com.valvatec.data.Preference;
import com.valvatec.lock.views.views.ForbiddenView;
import com.valvatec.lock.views.views.LockPatternUtils;

import java.util.List;

public final class PatternCheckListener
    implements LockPatternView.OnPatternListener
{

    final ForbiddenView forbiddenView;
    final LockPatternView patternView;
    final ICheckResult checkResult;

    @Override
    public void onPatternDetected(List ids)
    {
        // Any pattern other than the stored one is wrong: it counts towards the lock-out and shows red.
        if (!LockPatternUtils.patternToString(ids).equals(Preference.getPassword(2))) {
            forbiddenView.onTap();
            // After the wrong state is shown, a Handler on the main looper runs PatternResetTask
            // on the UI thread 500 ms later, whatever thread this callback came from.
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            (new Handler(Looper.getMainLooper())).postDelayed(new PatternResetTask(this), 500L);
        } else {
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

    public PatternCheckListener(ForbiddenView forbidden, LockPatternView lockPatternView, ICheckResult iCheckResult)
    {
        forbiddenView = forbidden;
        patternView = lockPatternView;
        checkResult = iCheckResult;
    }
}
