/*
 * A cover built from the cover_content layout. It holds a slide-to-close button and a hint text
 * naming the app whose package name Preference stores under "_global_current_app_". Only the
 * two-argument constructor can set withCloseButton. When set, the content is lifted 56dp and a
 * corner close button is added; a click on it shows a hint image for two seconds. Closing goes
 * through SlideToCloseButton, which setOnCloseListener binds to this cover and the listener. stop
 * does nothing.
 */
package com.valvatec.lock.views.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.common.Utils;
import com.valvatec.data.Preference;
import com.valvatec.lock.R;

public class ForceCloseFakeCover extends FrameLayout implements FakeCover {

    boolean withCloseButton;

    SlideToCloseButton slideButton;
    TextView hintText;

    ImageView closeButton;
    ImageView hiddenIcon;

    public ForceCloseFakeCover(Context context, boolean withCloseButton) {
        super(context);
        this.withCloseButton = withCloseButton;
        setupViews(context);
    }

    public ForceCloseFakeCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ForceCloseFakeCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // this is passed only to size the layout's params; the view is attached by addView with p.
        View cover = LayoutInflater.from(context).inflate(R.layout.cover_content, this, false);
        slideButton = (SlideToCloseButton) cover.findViewById(R.id.slide_to_close_button);
        hintText = (TextView) cover.findViewById(R.id.hint_text);
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (withCloseButton) {
            p.bottomMargin = Utils.dpToPx(context, 56);
        }
        addView(cover, p);

        if (withCloseButton) {
            hiddenIcon = new ImageView(getContext());
            hiddenIcon.setBackgroundResource(R.drawable.cv_tips);
            hiddenIcon.setVisibility(INVISIBLE);
            closeButton = new ImageView(getContext());
            closeButton.setBackgroundResource(R.drawable.cv_close);
            // The hint image is centred without the 56dp lift.
            p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
            p2.setMargins(0, 32, 32, 0);
            addView(closeButton, p2);
            addView(hiddenIcon, p);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Each click posts its own two-second hide, even when the hint was not shown.
                    if (closeButton.getVisibility() == VISIBLE) {
                        hiddenIcon.setVisibility(VISIBLE);
                    }
                    v.postDelayed(new Runnable() {
                        @Override public void run() {
                            hiddenIcon.setVisibility(INVISIBLE);
                        }
                    }, 2000);

                }
            });
        }
    }

    @Override public void start() {
        try {
            PackageManager pm = getContext().getPackageManager();
            // An unknown package or any other exception falls back to this app's own name.
            ApplicationInfo info = pm.getApplicationInfo((String) Preference.get("_global_current_app_"), 0);
            CharSequence label = info.loadLabel(pm);
            hintText.setText(getContext().getString(R.string.hint_text_current, label));
        } catch (Exception e) {
            hintText.setText(getContext().getString(R.string.hint_text_current, getContext().getString(R.string.app_name)));
        }
    }

    @Override
    public void stop() {

    }

    @Override public FakeCover setOnCloseListener(OnCloseListener l) {
        // The listener goes to the slide button; this cover does not keep it.
        slideButton.bindCover(this, l);
        return this;
    }
}
