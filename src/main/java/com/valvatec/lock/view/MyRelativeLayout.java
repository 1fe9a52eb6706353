/*
 * A LinearLayout that takes every touch for itself while the linked DragLayout is not closed. It
 * intercepts events before its children see them and closes the panel when the finger lifts.
 */
package com.valvatec.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyRelativeLayout extends LinearLayout
{

    public MyRelativeLayout(Context context)
    {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private DragLayout dragLayout;

    /**
     * Must be called before any touch arrives, since both touch methods read dragLayout without a
     * null check.
     */
    public void setDragLayout(DragLayout drag){
        dragLayout=drag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragLayout.getStatus()!= DragLayout.Status.Close) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(dragLayout.getStatus()!= DragLayout.Status.Close){
            if(event.getAction()==MotionEvent.ACTION_UP){
                dragLayout.closePanel();
                return true;
            }
            // Other events are consumed too, so nothing behind the open panel reacts.
            return true;
        }
        return super.onTouchEvent(event);
    }

}
