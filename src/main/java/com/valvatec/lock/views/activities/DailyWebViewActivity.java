/*
 * Shows a spinner while ServerAPI.loadConfig fetches the config. It then either loads the daily
 * URL into the WebView or closes with a toast. Back steps through the WebView's own history before
 * leaving the screen, while the toolbar's up arrow closes it at once.
 */
package com.valvatec.lock.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valvatec.data.ServerAPI;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;

import org.json.JSONObject;

/**
 * The daily page: the URL the server's config names under "daily", shown in a WebView. Without one (no answer,
 * or a URL shorter than 3 characters, as the older ServerData reads it) a toast says so and the screen closes.
 */
public class DailyWebViewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_web_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        showProgress(true);
        ServerAPI.loadConfig(new ServerAPI.ConfigListener() {
            @Override
            public void onConfig(JSONObject config) {
                // The answer can arrive after the screen is gone, and touching its views or
                // finishing it then is skipped.
                if (isDestroyed()) {
                    return;
                }
                showProgress(false);
                // A null config becomes the empty string and so takes the too-short branch below.
                // optString also gives the empty string when the key is missing.
                String url = config == null ? "" : config.optString("daily");
                if (url.length() < 3) {
                    Toast.makeText(DailyWebViewActivity.this, R.string.daily_not_available, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }

    private void showProgress(boolean show) {
        findViewById(R.id.progress_bar).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the screen once the page has no earlier entry to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
