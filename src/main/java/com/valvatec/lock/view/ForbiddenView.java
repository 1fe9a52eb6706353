/*
 * Shows an overlay with a colour animation and a countdown after repeated pulse calls.
 */
package com.valvatec.lock.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewStub;

public class ForbiddenView {

	private ViewStub stub;
	View overlay;
	private int pulseCount;
	private ValueAnimator colorAnimator;

	public ForbiddenView(ViewStub stub) {
		this.stub = stub;
	}

	public void pulse() {
		++pulseCount;
		// Every fifth call triggers and resets the count; the stub is inflated only on the first
		// trigger, and the overlay and animator are reused after that.
		if (pulseCount > 4) {
			pulseCount = 0;
			if (stub != null || overlay != null) {
				if (overlay == null) {
					overlay = stub.inflate();
					colorAnimator = ObjectAnimator.ofInt(overlay,"backgroundColor",0xFFFF2020, 0xFF8080FF);
					colorAnimator.setDuration(5000);
					colorAnimator.setEvaluator(new ArgbEvaluator());
				}
				// 6200 ms with a 1000 ms tick; the countdown hides the overlay when it finishes.
				new ForbiddenCountDown(this, 6200,1000).start();
				overlay.setVisibility(View.VISIBLE);
				colorAnimator.start();
			}
		}
	}
}
