/*
 * About screen: it shows the installed version name and turns each link view's click into an
 * ACTION_VIEW intent, sending a tracking event first. The links come from string resources, a
 * fixed web address, or a mailto built from the support address.
 */
package com.valvatec.lock;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.common.TrackerApi;

public class About extends AbsActivity implements View.OnClickListener {

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.about);

        setTitleText(R.string.help_about);
        try {
            // Only versionName is read. If the lookup of the own package fails, the error is
            // logged and the version view keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            TextView version = (TextView) findViewById(R.id.version);
            version.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setViewVisibility(View.GONE, R.id.search_button);
    }

    @Override
    public void onClick(View v) {
        Uri uri = null;
        // Each case sets the target and sends one tracker event. A click from an unlisted view
        // leaves uri null, and the intent is still started with no data.
        switch (v.getId()) {
            case R.id.website:
                uri = Uri.parse("http://appmaker.example/app");
                TrackerApi.getInstance().sendEvent("关于","官网","官网",1);
                break;
            case R.id.faq:
                uri = Uri.parse(getString(R.string.faqUrl));
                TrackerApi.getInstance().sendEvent("关于","googleDoc","googleDoc",1);
                break;
            case R.id.translate:
                uri = Uri.parse(getString(R.string.translate_url));
                TrackerApi.getInstance().sendEvent("关于","googleDoc","googleDoc",1);
                break;
            case R.id.support:
                // Prefixing mailto: makes ACTION_VIEW open a mail app addressed to the support
                // address.
                uri = Uri.parse("mailto:" + getString(R.string.support_email));
                TrackerApi.getInstance().sendEvent("关于","邮箱链接","邮箱链接",1);
                break;
            case R.id.google:
                uri = Uri.parse(getString(R.string.google));
                TrackerApi.getInstance().sendEvent("关于","google+","google+",1);
                break;
            case R.id.twitter:
                uri = Uri.parse(getString(R.string.twitter));
                TrackerApi.getInstance().sendEvent("关于","twitter","twitter",1);
                break;
            case R.id.facebook:
                uri = Uri.parse(getString(R.string.facebook));
                TrackerApi.getInstance().sendEvent("关于","facebook","facebook",1);
                break;
        }

        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
        // If no app can handle the link, or the start fails for any other reason, the error is
        // logged and its message is shown in a short toast instead of crashing.
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
