/*
 * The order in onCreate matters. The window feature is requested first, then exactly one of
 * restoreState or readIntent runs, then initViews must set the content view and bind the fields
 * before setupBase looks views up by id. A saved selection is applied last, once the views exist.
 * onSaveInstanceState writes the same "selected_apps" key that onCreate reads back. Subclasses
 * override the empty hooks rather than the lifecycle methods.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.lock.view.DragLayout;
import com.valvatec.lock.view.Help;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older screens. onCreate hands the saved state to restoreState, or the starting
 * intent to readIntent, then lets the screen build its views in initViews. The base then wires
 * what the screen's layout has: the title bar (title with the navigation icon, which goes back),
 * the search box, the help panel (right side of the drag layout, filled by setupHelp) and the
 * drag layout itself (a swipe to the right goes back while isBackEnabled).
 */
public class AbsActivity extends Activity {

    /**
     * Set to this in onCreate, before any hook runs.
     */
    protected Context context;
    /** The drag layout of the screen's layout, bound by AbsActivity$$ViewInjector (null without one). */
    protected DragLayout lockableLayout;
    /** The help panel's support, share and rate row, and the list it adds its entries to. */
    protected LinearLayout helpAnchor, helpHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        // A recreated screen gets its bundle and never re-reads its starting intent.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readIntent(getIntent());
        }
        // setupBase reads lockableLayout, helpAnchor and helpHost and finds views by id. Until
        // initViews has set the content view and bound them, they are null and every part is
        // skipped.
        initViews();
        setupBase();
        // The key is present only when getSelectedApps returned non-null at save time. Restoring
        // it after setupBase lets setSelectedApps work on views that already exist.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_apps")) {
            setSelectedApps(savedInstanceState.getStringArrayList("selected_apps"));
        }
    }

    private void setupBase() {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setCompoundDrawablesWithIntrinsicBounds(getNavigationIconRes(), 0, 0, 0);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (lockableLayout != null) {
            lockableLayout.setActivity(this);
            // Only the true case touches the lock. A screen returning false leaves the drag layout
            // as it was.
            if (isBackEnabled()) {
                lockableLayout.setLock(true);
            }
        }
        View helpButton = findViewById(R.id.help);
        // refreshDailyApps runs whenever both help views are bound, even when setupHelp then
        // returns false.
        if (helpAnchor != null && helpHost != null) {
            Help.refreshDailyApps(this);
        }
        // setupHelp is called only when both views it fills exist. When it returns false, or
        // either view is missing, the help button is hidden and the drag layout gets
        // setLockRight(true).
        if (helpAnchor != null && helpHost != null && setupHelp()) {
            if (helpButton != null) {
                helpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lockableLayout.resetDrag();
                    }
                });
            }
        } else {
            if (helpButton != null) {
                helpButton.setVisibility(View.GONE);
            }
            if (lockableLayout != null) {
                lockableLayout.setLockRight(true);
            }
        }
        setupSearch();
    }

    /** The search box filters getSearchList() by the typed text; the search button opens and closes it. */
    private void setupSearch() {
        View searchButton = findViewById(R.id.search_button);
        final View container = findViewById(R.id.search_container);
        final EditText edit = (EditText) findViewById(R.id.search_edit);
        // Without a search button there is nothing to wire. If the button exists but search is
        // disabled or the box or field is absent, the button is hidden so it never opens an empty
        // box.
        if (searchButton == null) {
            return;
        }
        if (!isSearchEnabled() || container == null || edit == null) {
            searchButton.setVisibility(View.GONE);
            return;
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the typed text, hides the box and the keyboard, and then calls
                // onSearchClosed. Opening shows the box, focuses the field and asks for the
                // keyboard for it.
                if (container.getVisibility() == View.VISIBLE) {
                    edit.setText("");
                    container.setVisibility(View.GONE);
                    toggleSoftInput(AbsActivity.this, edit, false);
                    onSearchClosed();
                } else {
                    container.setVisibility(View.VISIBLE);
                    edit.requestFocus();
                    toggleSoftInput(AbsActivity.this, edit, true);
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching ignores case and outer spaces. Typing " Map " gives "map", which
                // matches an item whose text is "City Maps".
                String text = s.toString().trim().toLowerCase();
                // An empty or all-space query counts as closing the search, not as matching every
                // item.
                if (text.length() == 0) {
                    onSearchClosed();
                    return;
                }
                // Each change rescans the whole getSearchList() and keeps its order. Items are
                // compared through String.valueOf, so a null item becomes "null" and matches
                // queries such as "ul".
                ArrayList results = new ArrayList();
                for (Object item : getSearchList()) {
                    if (String.valueOf(item).toLowerCase().contains(text)) {
                        results.add(item);
                    }
                }
                onSearchResults(results);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null selection is saved. It is copied into an ArrayList because
        // putStringArrayList takes one, and its elements are stored as strings.
        List selected = getSelectedApps();
        if (selected != null) {
            outState.putStringArrayList("selected_apps", new ArrayList<String>(selected));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses get results through handleActivityResult, after the base handling has run.
        handleActivityResult(requestCode, resultCode, data);
    }

    protected void readIntent(Intent intent) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    /** Sets the content view and binds the views. */
    protected void initViews() {
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Fills the help panel (Help.populateMenu(helpAnchor, helpHost, ...)); false leaves it out. */
    protected boolean setupHelp() {
        // Returning false hides the help button and sets setLockRight(true) on the drag layout in
        // setupBase.
        return false;
    }

    /** While true, a swipe to the right on the drag layout goes back. */
    protected boolean isBackEnabled() {
        return true;
    }

    /** The icon left of the title; tapping the title goes back. */
    protected int getNavigationIconRes() {
        return R.drawable.ic_action_back_dark;
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    /** The items the search box filters, by their text. */
    public List getSearchList() {
        // With the default empty list, every non-empty query reports no results.
        return new ArrayList();
    }

    public void onSearchResults(ArrayList results) {
    }

    protected void onSearchClosed() {
    }

    /** The selection the screen keeps over a recreation (package names). */
    public List getSelectedApps() {
        // With null, onSaveInstanceState saves no selection and onCreate restores none.
        return null;
    }

    public void setSelectedApps(ArrayList selectedApps) {
    }

    protected void clearSelectedApps() {
    }

    public void setTitleText(int resId) {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(resId);
        }
    }

    public void setViewVisibility(int visibility, int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Each id goes through setViewVisibility, so ids missing from the layout are skipped silently.
     */
    public void setViewsVisibility(int visibility, int... ids) {
        for (int id : ids) {
            setViewVisibility(visibility, id);
        }
    }

    /** Shows the soft keyboard for view, or hides it from the activity's window. */
    public static void toggleSoftInput(Activity activity, View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding needs only a window token. It uses the given view's, else the focused view's,
            // else the decor view's, so it still works when nothing has focus.
            View focus = view != null ? view : activity.getCurrentFocus();
            if (focus == null) {
                focus = activity.getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
