/*
 * Binds ExploreCommonFolder's views after the base AbsActivity injector runs, and clears them on
 * reset. The add view is stored in addButton and also gets a click listener that calls
 * target.startNormalMode(). reset sets all five bound fields to null after the base reset. The
 * AbsActivity overloads only downcast and delegate to the typed versions.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExploreCommonFolder$$ViewInjector extends AbsActivity$$ViewInjector
{

    public ExploreCommonFolder$$ViewInjector()
    {
    }

    /**
     * The typed overload; ExploreCommonSingleFolder is a subclass, so this also binds its views.
     */
    public void inject(ButterKnife.Finder finder, final ExploreCommonFolder target, Object obj)
    {
        // Inherited fields are bound first, then this screen's list, progress bar, tips view and
        // title.
        super.inject(finder, target, obj);
        target.listView = finder.castView(finder.findRequiredView(obj, R.id.abs_list, "field 'listView'"), R.id.abs_list, "field 'listView'");
        target.progressBar = finder.findRequiredView(obj, R.id.progressBar, "field 'progressBar'");
        target.tipsView = finder.findRequiredView(obj, R.id.tips, "field 'tipsView'");
        target.titleView = finder.castView(finder.findRequiredView(obj, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
        (target.addButton = finder.findRequiredView(obj, R.id.add, "field 'addButton' and method 'startNormalMode'"))
                .setOnClickListener(new AddClick(this, target));
    }

    @Override
    public void inject(ButterKnife.Finder finder, AbsActivity activity, Object obj)
    {
        // The cast throws ClassCastException if any other AbsActivity subtype is passed in.
        inject(finder, (ExploreCommonFolder)activity, obj);
    }

    public void reset(ExploreCommonFolder exploreCommonFolder)
    {
        super.reset(exploreCommonFolder);
        exploreCommonFolder.listView = null;
        exploreCommonFolder.progressBar = null;
        exploreCommonFolder.tipsView = null;
        exploreCommonFolder.titleView = null;
        // addButton is nulled here together with the other views. Its click listener stays on the
        // view itself.
        exploreCommonFolder.addButton = null;
    }

    @Override
    public void reset(AbsActivity activity)
    {
        reset((ExploreCommonFolder)activity);
    }

    /**
     * The debouncing base class drops repeated taps that come close together, so one burst of taps
     * opens only one file browser.
     */
    private static class AddClick extends DebouncingOnClickListener {

        final ExploreCommonFolder$$ViewInjector injector;
        final ExploreCommonFolder target;

        AddClick(ExploreCommonFolder$$ViewInjector injector, ExploreCommonFolder exploreCommonFolder) {
            super();
            this.injector = injector;
            target = exploreCommonFolder;
        }

        @Override
        public void doClick(View view) {
            // Forwards the tap to the activity, which opens ExploreCommonFile under request code
            // 1000.
            target.startNormalMode();
        }
    }
}
