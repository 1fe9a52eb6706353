/*
 * Counts the shown seconds down on each tick of a CountDownTimer and hides the owner's overlay
 * when the timer ends.
 */
package com.valvatec.lock.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.valvatec.lock.R;

class ForbiddenCountDown extends CountDownTimer {

	final ForbiddenView owner;
	byte secondsLeft = 6;

	ForbiddenCountDown(ForbiddenView owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Decremented before display, so the first tick shows 00:05; the fixed 00:0 prefix fits
		// values 0 to 9.
		this.secondsLeft--;
		((TextView) owner.overlay.findViewById(R.id.count_down)).setText("00:0" + secondsLeft);
	}

	@Override
	public void onFinish() {
		owner.overlay.setVisibility(View.GONE);
	}
}
