/*
 * onTouchEvent turns finger positions into cells through cellAt, appends them with addCell and
 * reports each step to the OnPatternListener. onDraw paints the dots and the joining path from the
 * same pattern list, plus the last touch point. The pattern list, the drawing flag and the display
 * mode are the shared state, and every touch-down clears the old pattern and mode first. Geometry
 * is recomputed from the current size and padding on each call, never cached.
 */
package com.valvatec.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of cells on which a pattern is drawn with one finger. Cells are numbered 0..8 row by row; the
 * drawn pattern is the list of their numbers (Integer) in the order they were joined. A cell that lies
 * straight between two joined cells is joined too, as the finger passes over it.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List pattern);

        void onPatternDetected(List pattern);
    }

    /**
     * Cell numbers in join order, with no duplicates; listeners only ever receive copies.
     */
    private final ArrayList<Integer> pattern = new ArrayList<Integer>();
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean hidePath;
    /**
     * True between touch-down and lift; while it is set, onDraw extends the path to the finger.
     */
    private boolean drawing;
    /**
     * The last touch point, kept for the trailing line segment.
     */
    private float touchX, touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** With the path hidden, neither the joining lines nor the joined cells are shown while drawing. */
    public void setHidePath(boolean hidePath) {
        this.hidePath = hidePath;
        invalidate();
    }

    /** Wrong shows the drawn pattern in red until it is cleared or a new one is started. */
    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        // The content width split into three columns; for example, width 330 with padding 15 on
        // each side gives 100 per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int cell) {
        // The column is cell % 3, so cell 5 with 100-wide cells and no padding lands at 2.5 * 100
        // = 250.
        return getPaddingLeft() + (cell % 3 + 0.5f) * cellWidth();
    }

    private float centerY(int cell) {
        // The row is cell / 3, so cell 5 sits in row 1, at 150 for 100-high cells.
        return getPaddingTop() + (cell / 3 + 0.5f) * cellHeight();
    }

    /** The cell whose dot the point falls on, or -1; a dot reaches 35% of the smaller cell side. */
    private int cellAt(float x, float y) {
        // Centres are at least one smaller side apart and two radii make only 0.7 of that, so at
        // most one cell can match.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int cell = 0; cell < 9; cell++) {
            float dx = x - centerX(cell), dy = y - centerY(cell);
            if (dx * dx + dy * dy <= radius * radius) {
                return cell;
            }
        }
        return -1;
    }

    private void addCell(int cell) {
        if (!pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            // the cell halfway between two cells of one row, column or diagonal is passed over
            if ((last % 3 + cell % 3) % 2 == 0 && (last / 3 + cell / 3) % 2 == 0) {
                // Both sums are even only when the cells lie two apart on one line. From 0 to 8
                // this gives (0+2)/2*3 + (0+2)/2 = 4, and from 0 to 2 it gives 1; 0 to 5 is
                // skipped, because the row sum 0+1 is odd.
                int middle = (last / 3 + cell / 3) / 2 * 3 + (last % 3 + cell % 3) / 2;
                // A middle cell that is already joined is not added again, which keeps the cells
                // unique.
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        pattern.add(cell);
        if (listener != null) {
            // One callback covers both the middle cell and the new one.
            listener.onPatternCellAdded(new ArrayList<Integer>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled lets the touch go on to other views.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing also resets the display mode to Correct, so a red wrong pattern
                // disappears at the next touch.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first point may already be on a cell
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    int cell = cellAt(touchX, touchY);
                    // A cell already in the pattern is ignored, so each cell joins at most once.
                    if (cell >= 0 && !pattern.contains(cell)) {
                        addCell(cell);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // A touch that reached no dot ends without onPatternDetected.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<Integer>(pattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
        }
        // Any other action falls back to the View's own handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        // A Wrong pattern is shown even while the path is hidden.
        boolean showPath = !hidePath || displayMode == DisplayMode.Wrong;
        int color = displayMode == DisplayMode.Wrong ? 0xFFE53935 : 0xFFFFFFFF;
        for (int cell = 0; cell < 9; cell++) {
            boolean joined = showPath && pattern.contains(cell);
            cellPaint.setColor(joined ? color : 0x99FFFFFF);
            canvas.drawCircle(centerX(cell), centerY(cell), joined ? radius * 1.5f : radius, cellPaint);
        }
        if (showPath && !pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                int cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell), centerY(cell));
                } else {
                    path.lineTo(centerX(cell), centerY(cell));
                }
            }
            if (drawing) {
                // While the finger is down, the path runs on from the last cell's centre to the
                // current touch point.
                path.lineTo(touchX, touchY);
            }
            // Keeps the RGB of the dot colour and sets its alpha to 0x80, so the line is drawn
            // half transparent.
            pathPaint.setColor(color & 0x80FFFFFF);
            pathPaint.setStrokeWidth(radius);
            canvas.drawPath(path, pathPaint);
        }
    }
}
