/*
 * Binds the fields ExploreCommonFile needs from its inflated layout and clears them again on
 * reset. Both inject and reset call the base AbsActivity injector first, so inherited fields are
 * handled before this class's own. The select_all view gets a click listener that calls
 * target.startNormalMode(); that listener is not a field, so reset leaves it in place. The
 * AbsActivity overloads only downcast and delegate to the typed versions.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExploreCommonFile$$ViewInjector extends AbsActivity$$ViewInjector
{

    public ExploreCommonFile$$ViewInjector()
    {
    }

    public void inject(ButterKnife.Finder finder, final ExploreCommonFile target, Object obj)
    {
        super.inject(finder, target, obj);
        // findRequiredView looks the id up under obj, and castView converts the result to the
        // field's type, ListView here; the quoted text names the field in the error if the view is
        // missing.
        target.listView = finder.castView(finder.findRequiredView(obj, R.id.abs_list, "field 'listView'"), R.id.abs_list, "field 'listView'");
        target.progressBar = finder.findRequiredView(obj, R.id.progressBar, "field 'progressBar'");
        target.tipsView = finder.findRequiredView(obj, R.id.tips, "field 'tipsView'");
        target.titleView = finder.castView(finder.findRequiredView(obj, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
        ((View)finder.findRequiredView(obj, R.id.select_all, "method 'startNormalMode'")).setOnClickListener(new SelectAllClick(this, target));
    }

    /**
     * Entry point used through the base type; it exists so the typed overload above runs for this
     * activity.
     */
    @Override
    public void inject(ButterKnife.Finder finder, AbsActivity activity, Object obj)
    {
        // The cast throws ClassCastException if any other AbsActivity subtype is passed in.
        inject(finder, (ExploreCommonFile)activity, obj);
    }

    public void reset(ExploreCommonFile exploreCommonFile)
    {
        // Base fields are cleared before this class's four fields are set to null.
        super.reset(exploreCommonFile);
        exploreCommonFile.listView = null;
        exploreCommonFile.progressBar = null;
        exploreCommonFile.tipsView = null;
        exploreCommonFile.titleView = null;
    }

    @Override
    public void reset(AbsActivity activity)
    {
        reset((ExploreCommonFile)activity);
    }

    /**
     * The debouncing base class drops repeated clicks that arrive close together, so a double tap
     * starts the activity only once.
     */
    private static class SelectAllClick extends DebouncingOnClickListener {

        final ExploreCommonFile$$ViewInjector injector;
        final ExploreCommonFile target;

        SelectAllClick(ExploreCommonFile$$ViewInjector injector, ExploreCommonFile exploreCommonFile) {
            super();
            this.injector = injector;
            target = exploreCommonFile;
        }

        @Override
        public void doClick(View view) {
            // Forwards the tap to the activity, which opens a new file browser with normal set to
            // true.
            target.startNormalMode();
        }
    }
}
