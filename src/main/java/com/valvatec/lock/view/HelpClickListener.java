/*
 * One click handler shared by the help drawer's support, share, rate and daily-app views. It picks
 * the action from the clicked view's id and then sends a tracking event through TrackerApi.
 */
package com.valvatec.lock.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.valvatec.common.TrackerApi;
import com.valvatec.lock.R;
import com.valvatec.lock.Share;
import com.valvatec.lock.Tools;

final class HelpClickListener implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        Context context = v.getContext();
        switch (v.getId()) {
        case R.id.support: {
            // Builds a mailto URI from the support_email string so that an email app can open it.
            Uri uri = Uri.parse((new StringBuilder("mailto:")).append(context.getString(R.string.support_email)).toString());
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(uri);
            // startActivity throws when no app handles the intent; the error text is then shown as
            // a toast instead of crashing.
            try {
                context.startActivity(it);
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The event is sent whether or not the email app opened.
            TrackerApi.getInstance().sendEvent("\u5E2E\u52A9", "\u90AE\u7BB1\u94FE\u63A5", "\u90AE\u7BB1\u94FE\u63A5", 1L);
            break;
        }
        case R.id.daily_app:
            // Help.dailyAppName is only set once Help.populateMenu has run; the event label is
            // that name.
            Tools.openPackage(context, Help.dailyAppName);
            TrackerApi.getInstance().sendEvent("\u5E2E\u52A9", "\u6BCF\u65E5\u63A8\u8350", Help.dailyAppName, 1L);
            break;
        case R.id.share: {
            Resources res = context.getResources();
            // The share message is formatted with a store link built from this app's package name.
            Share.shareText(context, res.getString(R.string.share_title), res.getString(R.string.share_msg, new Object[] {
                (new StringBuilder("https://play.google.com/store/apps/details?id=")).append(context.getPackageName()).toString()
            }));
            TrackerApi.getInstance().sendEvent("\u5E2E\u52A9", "\u5206\u4EAB", "\u5206\u4EAB", 1L);
            break;
        }
        case R.id.rate:
            Share.rate(context);
            TrackerApi.getInstance().sendEvent("\u5E2E\u52A9", "\u8BC4\u5206", "\u8BC4\u5206", 1L);
            break;
        default:
            break;
        }
    }

    HelpClickListener()
    {
    }
}
