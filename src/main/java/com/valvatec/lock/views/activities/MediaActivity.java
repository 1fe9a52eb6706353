/*
 * Hosts a PhotoFragment that shows either videos or photos, chosen by a boolean stored under
 * "_cplva_ma_iv_". start puts that flag into the intent and handleIntent reads it.
 * onSaveInstanceState writes it and restoreState reads it back, so the mode survives re-creation.
 * The flag picks the title resource and is passed to the fragment as its isVideo argument. As a
 * TitleCallback the activity lets the fragment set the action bar title, including a selection
 * count. Back presses go to the fragment first.
 */
package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;

import com.valvatec.lock.R;
import com.valvatec.lock.presenter.TitleCallback;
import com.valvatec.lock.views.views.PhotoFragment;

/**
 * <b>创建描述：</b>管理多媒体的界面(视频管理和图片)<br>
 */

public class MediaActivity extends RootActivity implements TitleCallback{
    /**
     * This reference is kept so onBackPressed can consult the fragment; it stays null until
     * createFragment runs.
     */
    PhotoFragment photoFragment;
    private boolean isVideo;

    public static void start(Context context, boolean isVideo) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("_cplva_ma_iv_", isVideo);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra yields false, which means photo mode.
        isVideo =  intent.getBooleanExtra("_cplva_ma_iv_", false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // getBoolean without a default also gives false when the key is absent.
        isVideo = savedInstanceState.getBoolean("_cplva_ma_iv_");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("_cplva_ma_iv_", isVideo);
    }

    @Override
    protected int getTitleRes() {
        return isVideo ? R.string.ls_photos_button_neutral_actionmode_string: R.string.ls_pphotos_text_photo_string;
    }

    @Override
    protected Fragment createFragment() {


        photoFragment  = new PhotoFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isVideo", isVideo);
        photoFragment.setArguments(arg);

        return photoFragment;
    }

    @Override
    public void setSelectedCount(int count) {
        // Counts 0 and 1 use the singular multiselect string, and any other count, negatives
        // included, uses the _s string. For example, a count of 3 puts " 3 " between the
        // select-all text and the _s text.
        switch (count) {
            case 0:
                // Html.fromHtml turns the font tags into styled text, so only the number shows in
                // the accent color.
                getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources().getString(R.string.ls_photos_text_clickall_string) + "</font>"
                        + "<font color='#eb7676'> 0 </font>"
                        + "<font>" + getResources().getString(R.string.ls_photos_text_multiselect_string) + "</font>"));
                break;
            case 1:
                getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources().getString(R.string.ls_photos_text_clickall_string) + "</font>"
                        + "<font color='#eb7676'> " + count + " </font>"
                        + "<font>" + getResources().getString(R.string.ls_photos_text_multiselect_string) + "</font>"));
                break;
            default:
                getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources().getString(R.string.ls_photos_text_clickall_string) + "</font>"
                        + "<font color='#eb7676'> " + count + " </font>"
                        + "<font>" + getResources().getString(R.string.ls_photos_text_multiselect_string_s) + "</font>"));
                break;
        }

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // If handleBackPress returns true, the fragment has consumed the press and the activity
        // stays. If it returns false, or no fragment exists yet, the default back behavior runs.
        if (photoFragment != null) {
            if (!photoFragment.handleBackPress())
                super.onBackPressed();
        } else
            super.onBackPressed();
    }
}
