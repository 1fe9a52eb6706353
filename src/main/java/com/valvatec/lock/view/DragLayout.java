/*
 * Lays out a left panel, the main view and a right panel side by side, and lets the user drag the
 * main view horizontally with a ViewDragHelper to uncover either panel. dragOffset, the main
 * view's left edge, is written by DragLayoutCallback as the view moves and read by onLayout,
 * getStatus and the open and close methods. Each move fades the main view and places the uncovered
 * panel beside it. openPanel and closePanel animate to a resting place and block new drags until
 * computeScroll finds settling done.
 */
package com.valvatec.lock.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valvatec.lock.R;

/**
 * Layout following user interactions. The user can swipe to have the panel
 * come out from different sides of the screen.
 *
 */
public class DragLayout extends FrameLayout {

	/** Where the panels are: both closed, one open, or the main view being dragged. */
	public enum Status {
		Close, OpenLeft, OpenRight, DragRight, DragLeft
	}

	MyRelativeLayout mainView;
	int mainWidth;
	private int mainHeight;
	int panelWidth;
	/**
	 * Main view's left edge in pixels, kept between -panelWidth and panelWidth; a positive value
	 * uncovers the left panel, a negative one the right.
	 */
	int dragOffset;
	// Whether the right panel has already been given its size
	boolean sized = false;
	// False while the main view is settling into place
	boolean dragEnabled = true;
	/**
	 * locked stops drags toward a positive offset and lockedRight stops drags toward a negative
	 * one; DragLayoutCallback enforces both.
	 */
	boolean locked,lockedRight;
	private GestureDetectorCompat gestureDetector;
	private ViewDragHelper dragHelper;
	private View leftView;
	private View rightView;
	Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLock(boolean lock) {
		this.locked = lock;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLockRight(boolean lock_right) {
		this.lockedRight = lock_right;
	}

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetectorCompat(context, new YScrollDetector(this));
		dragHelper = ViewDragHelper.create(this, new DragLayoutCallback(this));
	}

	/**
	 * Setting -1 makes openPanel pick the negative target, so this always slides the main view
	 * open onto the right panel.
	 */
	public void resetDrag() {
		dragOffset = -1;
		openPanel();
	}

	@Override
	protected void onFinishInflate() {
		leftView = findViewById(R.id.left);
		rightView = findViewById(R.id.right);
		mainView = (MyRelativeLayout) findViewById(R.id.main);
		mainView.setDragLayout(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mainWidth = mainView.getMeasuredWidth();
		mainHeight = mainView.getMeasuredHeight();
		// Panels take 85% of the main width, e.g. 1080 px gives 918 px.
		panelWidth = (int) (mainWidth * 0.85f);
		if (!sized) {
			rightView.setLayoutParams(new FrameLayout.LayoutParams(panelWidth,mainHeight));
			sized = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		leftView.layout(-panelWidth, 0, 0, mainHeight);
		mainView.layout(dragOffset, 0, mainWidth + dragOffset, mainHeight);
		rightView.layout(mainWidth, 0, mainWidth + panelWidth, mainHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of &&, the gesture detector only sees events the drag helper already wants to
		// intercept.
		return dragHelper.shouldInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Exceptions from the helper are printed and dropped, and true is returned so this layout
		// keeps getting the rest of the gesture.
		try {
			dragHelper.processTouchEvent(e);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	final void updateDrag(float dragOffset) {
		// Turns the offset into a 0 to 1 fraction of the panel width, e.g. 459 of 918 px gives
		// 0.5.
		float percentage = dragOffset > 0 ? dragOffset / panelWidth : dragOffset / -panelWidth;
		applyDragOffset(percentage);
	}

	/**
	 * Alpha goes from 1 at rest to 0.3 fully open; at 0.5 it is 1 - 0.7 × 0.5 = 0.65.
	 */
	private void applyDragOffset(float drag) {
		mainView.setX(0);
		// fade main view as the panel is slide out.
		mainView.setAlpha(1 - (1 - 0.3f) * drag);
		// put the panel at the end of the main view
		View panel = dragOffset > 0 ? leftView : rightView;
		// The panel sits one pixel beyond the main view's edge: the left panel ends just left of
		// it, the right panel starts just right of it.
		panel.setX(dragOffset > 0 ? dragOffset - panelWidth - 1 : dragOffset + mainWidth + 1);
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// Settling has ended, so tryCaptureView may capture the main view again.
			dragEnabled = true;
		}
	}

	/**
	 * An offset of 0 reports Close, exactly ±panelWidth reports an open state, and anything in
	 * between reports a drag state.
	 */
	public Status getStatus() {
		Status result = Status.Close;
		if (dragOffset == panelWidth) {
			result = Status.OpenLeft;
		} else if (dragOffset == -panelWidth) {
			result = Status.OpenRight;
		} else if (dragOffset < 0) {
			result = Status.DragRight;
		} else if (dragOffset > 0) {
			result = Status.DragLeft;
		}
		return result;
	}

	public void openPanel() {
		// A zero or positive offset slides toward the left panel, a negative one toward the right.
		dragEnabled = false;
		// left or right?
		if (dragHelper.smoothSlideViewTo(mainView, dragOffset < 0 ? -panelWidth : panelWidth, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}

	}

	public void closePanel() {
		dragEnabled = false;
		if (dragHelper.smoothSlideViewTo(mainView, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

}
