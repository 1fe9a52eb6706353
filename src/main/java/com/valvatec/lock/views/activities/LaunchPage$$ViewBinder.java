/*
 * Looks up the launch icon and launch text views under fixed resource ids in the source, casts
 * them to ImageView and TextView, and stores them on the LaunchPage. unbind sets both fields back
 * to null.
 */
package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterfork.ButterFork;

public class LaunchPage$$ViewBinder implements ButterFork.ViewBinder<LaunchPage> {
    @Override
    public void bind(ButterFork.Finder finder,LaunchPage target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131296587,
                "field 'launchIcon'");
        target.launchIcon = (ImageView) finder.castView(view,
                2131296587, "field 'launchIcon'");
        // The one local view variable is reused; each field gets its cast view before the next
        // lookup overwrites the variable.
        view = (View) finder.findRequiredView(source, 2131296588,
                "field 'launchText'");
        target.launchText = (TextView) finder.castView(view,
                2131296588, "field 'launchText'");
    }

    @Override
    public void unbind(LaunchPage target) {
        target.launchIcon = null;
        target.launchText = null;
    }
}
