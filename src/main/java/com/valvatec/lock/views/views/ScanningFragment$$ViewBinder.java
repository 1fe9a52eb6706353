/*
 * Binds ScanningFragment's annotated fields and click handler to its layout for the ButterFork
 * library. bind looks up each required view by resource id in source, casting it to the field's
 * type, and wires four buttons to onBottomAction; unbind nulls the fields. The text passed with
 * each id names the field or method it is looked up for.
 */
package com.valvatec.lock.views.views;

import android.view.View;

import butterfork.ButterFork;

public class ScanningFragment$$ViewBinder implements ButterFork.ViewBinder<ScanningFragment> {
    @Override
    public void bind(ButterFork.Finder finder, final ScanningFragment target, Object source) {
        target.idleView = finder.castView(finder.findRequiredView(source, 2131296662, "field 'idleView'"), 2131296662, "field 'idleView'");
        target.scanningView = finder.castView(finder.findRequiredView(source, 2131296665, "field 'scanningView'"), 2131296665, "field 'scanningView'");
        target.scanBallRotate = finder.castView(finder.findRequiredView(source, 2131296664, "field 'scanBallRotate'"), 2131296664, "field 'scanBallRotate'");
        target.scanBallFrame = finder.castView(finder.findRequiredView(source, 2131296663, "field 'scanBallFrame'"), 2131296663, "field 'scanBallFrame'");
        target.scanTipTitle = finder.castView(finder.findRequiredView(source, 2131296661, "field 'scanTipTitle'"), 2131296661, "field 'scanTipTitle'");
        // The field is a plain View, so no cast is made.
        target.bottomButtons = finder.findRequiredView(source, 2131296667, "field 'bottomButtons'");
        target.indicator = finder.castView(finder.findRequiredView(source, 2131296672, "field 'indicator'"), 2131296672, "field 'indicator'");
        target.scanningApps = finder.castView(finder.findRequiredView(source, 2131296673, "field 'scanningApps'"), 2131296673, "field 'scanningApps'");
        target.scanningPhotos = finder.castView(finder.findRequiredView(source, 2131296674, "field 'scanningPhotos'"), 2131296674, "field 'scanningPhotos'");
        target.scanningVideos = finder.castView(finder.findRequiredView(source, 2131296675, "field 'scanningVideos'"), 2131296675, "field 'scanningVideos'");
        target.resultGrade = finder.castView(finder.findRequiredView(source, 2131296666, "field 'resultGrade'"), 2131296666, "field 'resultGrade'");
        // One local is reused for the four buttons. Each gets its own listener, and all call
        // onBottomAction, which tells them apart by view id.
        View view_bottom_button;
        view_bottom_button = finder.findRequiredView(source, 2131296670, "method 'onBottomAction'");
        view_bottom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onBottomAction(v);
            }
        });
        view_bottom_button = finder.findRequiredView(source, 2131296669, "method 'onBottomAction'");
        view_bottom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onBottomAction(v);
            }
        });
        view_bottom_button = finder.findRequiredView(source, 2131296668, "method 'onBottomAction'");
        view_bottom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onBottomAction(v);
            }
        });
        view_bottom_button = finder.findRequiredView(source, 2131296671, "method 'onBottomAction'");
        view_bottom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onBottomAction(v);
            }
        });
    }

    @Override
    public void unbind(ScanningFragment target) {
        // Only the fields are nulled; the click listeners set in bind stay on their views.
        target.idleView = null;
        target.scanningView = null;
        target.scanBallRotate = null;
        target.scanBallFrame = null;
        target.scanTipTitle = null;
        target.bottomButtons = null;
        target.indicator = null;
        target.scanningApps = null;
        target.scanningPhotos = null;
        target.scanningVideos = null;
        target.resultGrade = null;
    }
}
