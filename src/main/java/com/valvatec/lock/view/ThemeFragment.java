/*
 * Base lock-screen fragment that binds the theme header, overflow menu and daily card from
 * ThemeBridge.instance. The binding methods are static, so they work on any inflated view that is
 * given an OverflowCtrl; onViewCreated runs them with this fragment's own controller. On a
 * configuration change the content is rebuilt through onCreateView, which subclasses supply, and
 * then bound again.
 */
package com.valvatec.lock.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.lib.view.RedotImageView;
import com.valvatec.lock.R;
import com.valvatec.lock.async.ImageManager;
import com.valvatec.lock.intf.IThemeBridge;
import com.valvatec.lock.meta.Daily;
import com.valvatec.lock.meta.OverflowMenu;
import com.valvatec.lock.meta.ThemeBridge;

public class ThemeFragment extends Fragment
{
    public ThemeFragment()
    {
    }

    /**
     * Holds the overflow menu's layout and button. It must exist before onViewCreated, which is
     * why onCreate creates it.
     */
    protected OverflowCtrl overflowCtrl;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overflowCtrl=new OverflowCtrl();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        initViews(view, overflowCtrl);
    }

    public static void initViews(View theView, OverflowCtrl overflowCtrl)
    {
        bindHeader(theView);
        setupOverflowMenu(theView, overflowCtrl);
        setupDailyCard(theView);
    }

    public static void bindHeader(View theView)
    {
        // getThemeColor gives the resource id for "app_name" of type "string", and the text is
        // read from the bridge's resources, not this app's.
        IThemeBridge bridge = ThemeBridge.instance;
        ((TextView)theView.findViewById(R.id.app_name)).setText(bridge.getResources().getString(bridge.getThemeColor("app_name", "string")));
        ((ImageView)theView.findViewById(R.id.title)).setImageDrawable(bridge.getDrawable());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup vg= (ViewGroup) getView();
        if (vg!=null) {
            // Old children are removed first, so the new layout replaces the previous one rather
            // than stacking on it.
            vg.removeAllViewsInLayout();
            View aView = onCreateView(LayoutInflater.from(getActivity()), vg, null);
            vg.addView(aView);
            // onViewCreated binds the new views again, since the texts and listeners were set on
            // the removed ones.
            onViewCreated(aView, null);
        }

    }

    /**
     * Loaded once, with the context of the first view that set up a menu, and shared by every
     * instance afterwards.
     */
    protected static Animation outAnimation;
    protected static Animation inAnimation;

    public static void setupOverflowMenu(View theView, final OverflowCtrl overflowCtrl)
    {
        Context context = theView.getContext();
        IThemeBridge bridge = ThemeBridge.instance;
        overflowCtrl.menuLayout = (LinearLayout)theView.findViewById(R.id.overflow_stub);
        // Clearing first keeps a second setup on the same view from adding every button twice.
        overflowCtrl.menuLayout.removeAllViews();
        for (OverflowMenu m : bridge.getOverflowMenus()) {
            Button b=(Button)LayoutInflater.from(context).inflate(R.layout.overflow_menu, null, false);
            if (m.checkable) {
                // Only checkable items get a check icon, drawn at the right end of the button.
                setCheckedIcon(b,m.checked);
            }
            b.setOnClickListener(new OverflowMenuClickListener(overflowCtrl,m));
            b.setText(bridge.getResources().getText(m.titleRes));
            overflowCtrl.menuLayout.addView(b);
        }

        if (outAnimation == null)
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.overflow_out);
        if (inAnimation == null)
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.overflow_in);

        overflowCtrl.menuButton = (ImageButton)theView.findViewById(R.id.overflow_id);
        // The listener is set after the animations are loaded, so a tap never finds them null.
        overflowCtrl.menuButton.setOnClickListener(new OverflowToggleListener(overflowCtrl));
    }

    public static void setupDailyCard(View theView)
    {
        IThemeBridge bridge = ThemeBridge.instance;
        Daily daily = bridge.getDaily();
        RedotImageView dailyView = (RedotImageView)theView.findViewById(R.id.dly);
        if (daily.enabled) {
            dailyView.setVisibility(View.VISIBLE);
            dailyView.showRedot(daily.selected);
            String label = daily.label;
            if (label != null) {
                // The image is the file named by label in ImageManager.imageDir. When that file is
                // missing or cannot be decoded, createFromPath gives null and the view keeps its
                // current image.
                String path = (new StringBuilder(ImageManager.imageDir)).append(label).toString();
                BitmapDrawable bd = (BitmapDrawable)BitmapDrawable.createFromPath(path);
                if (bd != null)
                    dailyView.setImageDrawable(bd);
            }
            dailyView.setVisibility(View.VISIBLE);
            dailyView.setOnClickListener(new DailyListener(bridge, dailyView));
        } else {
            dailyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the right-hand drawable to the checked or unchecked box and clears the other three
     * sides.
     */
    public static void setCheckedIcon(Button b,boolean checked) {
        if (checked)
            b.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.btn_check_on_holo_light,0);
        else
            b.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.btn_check_off_holo_light,0);

    }


}
