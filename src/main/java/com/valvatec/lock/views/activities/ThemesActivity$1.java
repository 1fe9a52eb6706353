package com.valvatec.lock.views.activities;

import android.view.View;

/**
 * The toolbar's navigation button: leaves the themes page.
 */
class ThemesActivity$1 implements View.OnClickListener {
    final ThemesActivity activity;

    ThemesActivity$1(ThemesActivity owner) {
        activity = owner;
    }

    public void onClick(View view) {
        activity.onBackPressed();
    }
}
