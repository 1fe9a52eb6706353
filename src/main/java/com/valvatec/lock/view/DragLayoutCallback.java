/*
 * Drives DragLayout's main view for its ViewDragHelper: it limits where the view may move, stores
 * each new position in the layout's dragOffset and, on release, decides whether to open, close or
 * go back.
 */
package com.valvatec.lock.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class DragLayoutCallback extends ViewDragHelper.Callback {

	private final DragLayout layout;

	DragLayoutCallback(DragLayout dragLayout) {
		this.layout = dragLayout;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		// Direction comes from the offset the move would reach; a locked direction pins the view
		// at 0.
		final boolean leftSwipe = layout.dragOffset + dx < 0;
		if (layout.locked && !leftSwipe || layout.lockedRight && leftSwipe) {
			return 0;
		}
		// Clamps to ±panelWidth, e.g. with width 918, offset 900 and dx 30 the result is 918.
		if (layout.dragOffset + dx < -layout.panelWidth) {
			return -layout.panelWidth;
		}
		if (layout.dragOffset + dx > layout.panelWidth) {
			return layout.panelWidth;
		}
		return left;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return layout.dragEnabled && child == layout.mainView;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return layout.mainWidth;
	}

	@Override
	public void onViewReleased(View child, float xvel, float yvel) {
		// Releasing at offset 0 leaves the view where it is.
		if (layout.dragOffset != 0) {
			boolean left = layout.dragOffset > 0;
			if (left) {
				// With the left side locked, releasing calls the activity's back action instead of
				// settling.
				if (layout.locked) {
					layout.activity.onBackPressed();
					return;
				}
				// Opens on an outward fling faster than 100 px/s, or past 30% of the panel unless
				// flung back; with width 918, releasing at rest at 300 opens and at 200 closes.
				if ((xvel > 100) || (xvel > -100 && layout.dragOffset > (0.3f) * layout.panelWidth)) {
					layout.openPanel();
				} else {
					layout.closePanel();
				}
			} else {
				if ((xvel < -100) || (xvel < 100 && layout.dragOffset < -(0.3f) * layout.panelWidth)) {
					layout.openPanel();
				} else {
					layout.closePanel();
				}
			}
		}

	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		layout.dragOffset = left;
		// make sure the main view stays in the middle of the panels
		if (layout.dragOffset < -layout.panelWidth) {
			layout.dragOffset = -layout.panelWidth;
		} else if (layout.dragOffset > layout.panelWidth) {
			layout.dragOffset = layout.panelWidth;
		}
		layout.updateDrag(layout.dragOffset);
	}
}
