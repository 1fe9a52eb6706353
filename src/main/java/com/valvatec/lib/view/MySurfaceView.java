/*
 * Draws one line of white text, 18 scaled pixels high, in the middle of the view; showApp sets
 * that text and redraws, and nothing is drawn before its first call.
 */
package com.valvatec.lib.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the name of an app (on the lock-out screen: the app that is locked), centred.
 */
public class MySurfaceView extends View {

    private CharSequence label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The app's label, or the package name when it isn't installed. */
    public void showApp(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            label = info.loadLabel(pm);
        } catch (Exception e) {
            label = packageName;
        }
        setContentDescription(label);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label != null) {
            // ascent is negative, so this centres the text box vertically. Example: height 100,
            // ascent -17, descent 4 gives the baseline (100 + 17 - 4) / 2 = 56.5.
            canvas.drawText(label.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
