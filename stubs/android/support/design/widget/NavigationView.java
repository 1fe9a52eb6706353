// Stand-in for the Android Design Support Library (design NavigationView; not served by any reachable registry): only the members this app calls.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a menu as a scrolling list of rows (icon and title). The menu comes from the layout's
 * app:menu attribute and is inflated with the platform MenuInflater; an app:headerLayout is shown
 * above it. The rows are built again each time the view is attached or shown, so changes made to
 * the menu's items (visible, icon, title) while it was hidden appear.
 */
public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout rows;
    private View header;
    private OnNavigationItemSelectedListener listener;
    /**
     * Starts null, so icons keep their own colours until a tint is set, unlike the Design library,
     * which tints them by default with a colour taken from the theme.
     */
    private ColorStateList itemIconTint;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (attrs != null) {
            int headerRes = resourceAttribute(attrs, "headerLayout");
            if (headerRes != 0) {
                header = inflate(context, headerRes, null);
            }
            int menuRes = resourceAttribute(attrs, "menu");
            if (menuRes != 0) {
                new MenuInflater(context).inflate(menuRes, menu);
            }
        }
        refresh();
    }

    /**
     * The resource id of the app attribute with this name (found by name, as this stand-in has no
     * styleable of its own), or 0.
     */
    private static int resourceAttribute(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    public Menu getMenu() {
        return menu;
    }

    /** A null tint shows the icons in their own colours. */
    public void setItemIconTintList(ColorStateList tint) {
        itemIconTint = tint;
        refresh();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && rows != null) {
            refresh();
        }
    }

    private void refresh() {
        rows.removeAllViews();
        if (header != null) {
            rows.addView(header);
        }
        addRows(menu);
    }

    private void addRows(Menu items) {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            if (item.hasSubMenu()) {
                // A submenu shows its title as a header, then its items.
                TextView title = newRow(item.getTitle());
                title.setEnabled(false);
                rows.addView(title);
                addRows(item.getSubMenu());
            } else {
                rows.addView(newItemRow(item));
            }
        }
    }

    private TextView newRow(CharSequence text) {
        float density = getResources().getDisplayMetrics().density;
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (48 * density));
        row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        return row;
    }

    private TextView newItemRow(final MenuItem item) {
        float density = getResources().getDisplayMetrics().density;
        TextView row = newRow(item.getTitle());
        row.setEnabled(item.isEnabled());
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            int size = (int) (24 * density);
            icon.setBounds(0, 0, size, size);
            row.setCompoundDrawablesRelative(icon, null, null, null);
            row.setCompoundDrawablePadding((int) (32 * density));
            row.setCompoundDrawableTintList(itemIconTint);
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener's result is ignored and no row is ever shown as checked, unlike
                    // the Design library, where returning true marks a checkable item as the
                    // checked one.
                    listener.onNavigationItemSelected(item);
                }
            }
        });
        return row;
    }
}
