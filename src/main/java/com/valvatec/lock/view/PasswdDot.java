/*
 * Digits go through append, which refuses input while a wrong entry is showing or once MAX_LENGTH
 * digits are reached. setNumber and input then decide whether to hand the entry on or mark it
 * wrong. showWrong paints the dots red and posts clearTask, which empties the entry after 500 ms;
 * clear cancels any pending clearTask first. confirming and firstEntry carry the set-up state
 * between setFlag calls.
 */
package com.valvatec.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.valvatec.data.Preference;
import com.valvatec.lock.R;
import com.valvatec.lock.views.views.ForbiddenView;

/**
 * Shows the digits of a PIN entry as dots.
 * <p>
 * On the lock screen (setNumber) every digit is handed to checkCallback.onChecked; a listener that
 * accepts the entry resets this view. An entry as long as the stored PIN that was not accepted is wrong:
 * it shows red, counts on forbiddenView and is cleared.
 * <p>
 * When a PIN is set up (input) the first entry is typed with setFlag(true); setFlag(false) keeps it and
 * starts the confirmation. A confirmation as long as the first entry is handed to checkCallback.onChecked
 * when both are equal, otherwise it shows red and is cleared.
 */
public class PasswdDot extends View {

    public interface ICheckListener {
        void onChecked(String password);

        /** Called by a listener on the entry it accepted; nothing more by default. */
        default void onSuccess() {
        }
    }

    static final int MIN_LENGTH = 4;
    static final int MAX_LENGTH = 16;

    public boolean confirming;
    public ICheckListener checkCallback;
    public ForbiddenView forbiddenView;

    /**
     * The digits typed so far; this is all onDraw shows.
     */
    private final StringBuilder entry = new StringBuilder();
    private String firstEntry;
    /**
     * Set by showWrong and cleared by clear; while it is set, no digit can be added or deleted.
     */
    private boolean wrong;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public PasswdDot(Context context) {
        this(context, null);
    }

    public PasswdDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckListener(ICheckListener listener) {
        checkCallback = listener;
    }

    /** true: a new PIN is typed; false: the typed one is kept and the confirmation starts. */
    public void setFlag(boolean newEntry) {
        if (newEntry) {
            confirming = false;
            firstEntry = null;
        } else if (!confirming) {
            firstEntry = entry.toString();
            confirming = true;
        }
    }

    /**
     * For callers only; append does not enforce MIN_LENGTH.
     */
    public boolean isTooShort() {
        return entry.length() < MIN_LENGTH;
    }

    /** Set-up entry of one digit; first is true while the new PIN is typed, false while it is confirmed. */
    public void input(char digit, boolean first) {
        // Nothing is compared while the first entry is typed, before setFlag(false), or before the
        // confirmation has as many digits as the first entry; with a first entry of 1234, the
        // check comes at the fourth confirmation digit.
        if (!append(digit) || first || firstEntry == null || entry.length() < firstEntry.length()) {
            return;
        }
        if (entry.toString().equals(firstEntry)) {
            if (checkCallback != null) {
                checkCallback.onChecked(entry.toString());
            }
        } else {
            // On a mismatch firstEntry is kept, so after the clear only the confirmation has to be
            // typed again.
            Toast.makeText(getContext(), R.string.passwd_confirm_fail, Toast.LENGTH_SHORT).show();
            showWrong();
        }
    }

    /** Lock-screen entry of one digit. */
    public void setNumber(char digit) {
        if (!append(digit)) {
            return;
        }
        if (checkCallback != null) {
            checkCallback.onChecked(entry.toString());
        }
        // A listener that accepts the entry has already reset it to empty, so the length test
        // passes over it; with a 4-digit stored PIN, a fourth digit still in place means wrong.
        if (entry.length() > 0 && entry.length() >= Preference.getPassword(1).length()) {
            if (forbiddenView != null) {
                forbiddenView.onTap();
            }
            showWrong();
        }
    }

    public void deleteLast() {
        // No deletion while the red wrong entry is waiting to clear.
        if (entry.length() > 0 && !wrong) {
            entry.deleteCharAt(entry.length() - 1);
            invalidate();
        }
    }

    public void clear() {
        // Cancels any pending clear, so it cannot wipe digits typed after this point.
        removeCallbacks(clearTask);
        entry.setLength(0);
        wrong = false;
        invalidate();
    }

    /** Clears the entry and the lock-out count of a new lock-screen visit or an accepted entry. */
    public void reset() {
        clear();
        if (forbiddenView != null) {
            forbiddenView.reset();
        }
    }

    private boolean append(char digit) {
        if (wrong || entry.length() >= MAX_LENGTH) {
            return false;
        }
        entry.append(digit);
        invalidate();
        return true;
    }

    private void showWrong() {
        wrong = true;
        invalidate();
        postDelayed(clearTask, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = entry.length();
        if (count == 0) {
            return;
        }
        // The dots shrink to fit: width 300, height 80 and 4 digits give a radius of min(20, 25) =
        // 20, a step of 60 and a first centre at (300 - 180) / 2 = 60, so the row runs from 60 to
        // 240, centred.
        float radius = Math.min(getHeight() / 4f, getWidth() / (count * 3f));
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        paint.setColor(wrong ? 0xFFE53935 : 0xFFFFFFFF);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
