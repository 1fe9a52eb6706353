/*
 * Fills the fields of a ScanResultActivity row holder from its item view. Only the icon, the
 * resolve button and the description use required lookups; every other view uses an optional
 * lookup, since the row layouts differ in which views they contain. unbind sets every field back
 * to null.
 */
package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterfork.ButterFork;

import com.valvatec.lock.views.views.AnimationImageView;

public class ScanResultActivity$MyViewHolder$$ViewBinder implements ButterFork.ViewBinder<ScanResultActivity.MyViewHolder> {

    @Override
    public void bind(ButterFork.Finder finder, ScanResultActivity.MyViewHolder target, Object source) {
        target.icon = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131296641, "field 'icon'"), 2131296641, "field 'icon'");
        target.resolve = (View) finder.findRequiredView(source, 2131296645, "field 'resolve'");
        // Optional lookups pass no description and give null when the row's layout lacks the view.
        // castView then receives that null, so title, subTitle and the rating views can be null,
        // and callers must check before using them.
        target.title = (TextView) finder.castView((View) finder.findOptionalView(source, 2131296260, null), 2131296260, "field 'title'");
        target.desc = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296643, "field 'desc'"), 2131296643, "field 'desc'");
        target.previewEtc = (View) finder.findOptionalView(source, 2131296651, null);
        target.subTitle = (TextView) finder.castView((View) finder.findOptionalView(source, 2131296644, null), 2131296644, "field 'subTitle'");
        target.rateBad = (Button) finder.castView((View) finder.findOptionalView(source, 2131296655, null), 2131296655, "field 'rateBad'");
        target.rateGood = (Button) finder.castView((View) finder.findOptionalView(source, 2131296656, null), 2131296656, "field 'rateGood'");
        target.rateClose = (LinearLayout) finder.castView((View) finder.findOptionalView(source, 2131296653, null), 2131296653, "field 'rateClose'");
        // The four preview slots are each looked up optionally and passed to Finder.arrayOf in
        // slot order; showPreviews reads this array by index, so that order matters.
        target.previews = ButterFork.Finder.arrayOf(new AnimationImageView[]{(AnimationImageView) finder.findOptionalView(source, 2131296647, "field 'previews'"), (AnimationImageView) finder.findOptionalView(source, 2131296648, "field 'previews'"), (AnimationImageView) finder.findOptionalView(source, 2131296649, "field 'previews'"), (AnimationImageView) finder.findOptionalView(source, 2131296650, "field 'previews'")});
    }

    @Override
    public void unbind(ScanResultActivity.MyViewHolder target) {
        target.icon = null;
        target.resolve = null;
        target.title = null;
        target.desc = null;
        target.previewEtc = null;
        target.subTitle = null;
        target.rateBad = null;
        target.rateGood = null;
        target.rateClose = null;
        target.previews = null;
    }
}
