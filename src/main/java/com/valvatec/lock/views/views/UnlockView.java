/*
 * A single instance that shows the lock screen in a WidgetContainer overlay instead of an
 * activity. start registers for EventBus events and builds the container, the password or pattern
 * content and the optional fake cover. showApp then attaches the content for a package. state
 * tracks the flow: 0 means content must be attached, 1 means a fake cover is up, and 2 means the
 * cover closed and only the title and icons need refreshing. A theme change, reset and the back
 * key all return state to 0.
 */
package com.valvatec.lock.views.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.valvatec.common.Utils;
import com.valvatec.commonview.WidgetContainer;
import com.valvatec.data.Preference;
import com.valvatec.data.events.NoticeEvent;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.domain.theme.ThemeChangedEvent;
import com.valvatec.lock.R;
import com.valvatec.lock.view.MyFrameLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UnlockView {

    /**
     * Holds 0, 1 or 2; showApp throws for any other value.
     */
    int state;

    public static final UnlockView instance = new UnlockView();
    WidgetContainer container;
    MyFrameLayout contentLayout;
    FakeCover fakeCover;
    private FrameLayout.LayoutParams fakeCoverParams;
    /**
     * When a cover closes, the hidden content is revealed and state becomes 2. Later showApp calls
     * then refresh labels without re-adding views.
     */
    private FakeCover.OnCloseListener closeListener = new FakeCover.OnCloseListener() {
        @Override
        public void onClose() {
            contentLayout.setVisibility(View.VISIBLE);
            state = 2;
        }
    };

    /**
     * start must run before anything else, because container and contentLayout are null until
     * then. The container must exist before setupFakeCover, which takes its context.
     */
    public void start(Context context) {
        state = 0;
        EventBus.getDefault().register(this);
        initPlaceholder(context);
        setupContainer(context);
        setupContent(context);
        setupFakeCover();
    }

    private void initPlaceholder(Context context) {
    }

    public void setupContainer(Context context) {
        container = new WidgetContainer.Builder().setMode(1).build(context);
        container.setBackgroundColor(Color.BLACK);
        // The back and menu keys of the overlay are routed through OverlayKeyListener.
        container.setWidgetListener(new OverlayKeyListener(this));
    }

    /**
     * ThemeAPI is initialised before the fragment builds its view. Lock type 1 selects the
     * password layout and any other value selects pattern. onCreateView is called with nulls, and
     * the result must be a MyFrameLayout.
     */
    private void setupContent(Context context) {
        ThemeAPI.init(context);
        int type = Preference.getLockType();
        if(type == 1) {
            contentLayout = (MyFrameLayout) new PasswordFragment().onCreateView(null, null, null);
        } else {
            contentLayout = (MyFrameLayout) new PatternFragment().onCreateView(null, null, null);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the content gets 16 dp of top padding.
            contentLayout.setPadding(0, Utils.dpToPx(context, 16), 0, 0);
        }
        // A non-null tag keeps the force-close item visible in setupOverflowMenu.
        contentLayout.setTag(true);
        ThemeFragment.initViews(contentLayout);
    }

    @Subscriber
    public void onThemeChanged(ThemeChangedEvent changedEvent) {
        // Both layouts are emptied and the state goes back to 0, so the next showApp re-adds the
        // rebuilt content.
        container.removeAllViews();
        contentLayout.removeAllViews();
        setupContent(container.getContext());
        state = 0;
    }

    @Subscriber(tag = "_no_fcc_")
    public void onFakeCoverChanged(NoticeEvent event) {
        setupFakeCover();
    }

    /**
     * Type 1 builds a force-close cover and type 2 a fingerprint cover, both centred and both
     * passed false. Type 0 clears the cover. Any other value keeps the previous cover.
     */
    private void setupFakeCover() {
        switch (Preference.fakeCoverType.get()) {
            case 1:
                fakeCover = new ForceCloseFakeCover(container.getContext(), false);
                fakeCover.setOnCloseListener(closeListener);
                fakeCoverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                break;
            case 2:
                fakeCover = new FingerPrintFakeCover(container.getContext(), false);
                fakeCover.setOnCloseListener(closeListener);
                fakeCoverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                break;
            case 0:
                fakeCover = null;
                fakeCoverParams = null;
                break;
        }
    }

    public boolean showApp(String packageName) {
        switch (state) {
            case 0:
                Preference.put("_global_current_app_", packageName);
                ThemeFragment.setupTitleBar(contentLayout);
                ThemeFragment.setupDailyIcons(contentLayout);
                ThemeFragment.addNativeAd(contentLayout);
                // A view can have only one parent, so the old parent is emptied first; this also
                // drops any cover left in it.
                if(contentLayout.getParent() !=null) {
                    ((ViewGroup)contentLayout.getParent()).removeAllViews();
                }
                container.addView(contentLayout);
                // With a fake cover the lock screen stays hidden behind it.
                if (Preference.fakeCoverType.get() != 0 && fakeCover != null) {
                    contentLayout.setVisibility(View.INVISIBLE);
                    // The cover is added after the content so that it draws above it.
                    container.addView((View) fakeCover, fakeCoverParams);
                    fakeCover.start();
                    state = 1;
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                container.show();
                break;
            case 1:
                // While a cover is up, further calls change nothing.
                break;
            case 2:
                // The content is already attached here, so only the title and icons are refreshed,
                // with no new ad.
                Preference.put("_global_current_app_", packageName);
                ThemeFragment.setupTitleBar(contentLayout);
                ThemeFragment.setupDailyIcons(contentLayout);
                break;
            default:
                throw new RuntimeException("uv-st");
        }
        return true;
    }

    public void setSnackBarVisible(boolean visible) {
        ThemeFragment.showSnackBar(contentLayout, visible);
    }

    /**
     * Hides and empties the overlay but keeps contentLayout. State 0 makes the next showApp
     * re-attach it.
     */
    public void reset() {
        container.dismiss();
        container.removeAllViews();
        state = 0;
    }

    /**
     * Builds a separate cover with the true flag and the given listener, without touching this
     * instance's fields. Type 0 or an unknown type returns null.
     */
    public FakeCover createFakeCover(Context context, int type, FakeCover.OnCloseListener listener) {
        FakeCover fakeCover = null;
        switch (type) {

            case 1:
                fakeCover = new ForceCloseFakeCover(context, true).setOnCloseListener(listener);
                break;
            case 2:
                fakeCover = new FingerPrintFakeCover(context, true).setOnCloseListener(listener);
                break;
            case 0:
            default:
                break;
        }
        return fakeCover;
    }


    /**
     * Sends the user to the home screen, then resets the shared instance so the next showApp
     * starts from state 0.
     */
    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
        context.startActivity(intent);
        instance.reset();
    }

    /**
     * The back key goes home and returns true to consume it. The menu key clicks the overflow
     * button, and an empty onClick ignores other taps.
     */
    private static class OverlayKeyListener implements WidgetContainer.IWidgetListener {

        final UnlockView unlockView;

        OverlayKeyListener(UnlockView unlockView) {
            this.unlockView = unlockView;
        }

        @Override
        public void onClick() {

        }

        @Override
        public boolean onBackPressed() {
            UnlockView.goHome(unlockView.container.getContext());
            return true;
        }

        @Override
        public boolean onMenuPressed() {
            // The lookup uses the ID because setupOverflowMenu replaced the button's tag with its
            // PopupMenu.
            ImageButton button = (ImageButton) unlockView.container.findViewById(R.id.overflow_id);
            if(button !=null) {
                button.performClick();
            }

            return true;
        }
    }
}
