/*
 * Answers, for each scroll step, whether the drag leans sideways rather than up or down.
 */
package com.valvatec.lock.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Lets DragLayout take a gesture only when it moves more sideways than up or down, so vertical
 * scrolling stays with the lists inside it.
 */
public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

    final DragLayout layout;

    public YScrollDetector(DragLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Ties count as sideways: a step of 5 px across and 5 px down returns true, while 3 across
        // and 4 down returns false.
        return Math.abs(distanceY) <= Math.abs(distanceX);
    }
}
