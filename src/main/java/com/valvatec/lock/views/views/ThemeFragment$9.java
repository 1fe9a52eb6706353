package com.valvatec.lock.views.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valvatec.common.TrackerApi;
import com.valvatec.lib.view.RedotImageView;
import com.valvatec.lock.di.ApplicationModule;
import com.valvatec.lock.views.activities.ThemesActivity;

import org.simple.eventbus.EventBus;

/**
 * Same action as the "dly" icon: opens themes, sends a tracking event, posts a HideEvent and
 * clears the red dot.
 */
final class ThemeFragment$9 implements View.OnClickListener {
    final RedotImageView view;

    ThemeFragment$9(RedotImageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Context context = ApplicationModule.getInstance().getContext();
        Intent it = new Intent(context, ThemesActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        TrackerApi.getInstance().sendEvent("解锁界面", "左礼包点击");
        EventBus.getDefault().post(new HideEvent());
        view.showRedot(false);
    }
}
