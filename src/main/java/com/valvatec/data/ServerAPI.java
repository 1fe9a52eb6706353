/*
 * Runs the app's server requests on a background thread and delivers the answers on the main
 * thread. loadConfig fetches the config JSON through get and always calls its listener exactly
 * once, with null on any failure. checkNewVersion builds on loadConfig and compares the config's
 * versionCode with the installed one. The server address is read again on every call, so changing
 * the system property redirects later requests.
 */
package com.valvatec.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The app's server calls. The server answers "a=get" with its config JSON (the answer the older ServerData
 * reads): its "version" object holds the latest "versionCode" and its "desc", its "daily" the daily page's URL.
 */
public class ServerAPI {

    /**
     * The system property "lock.reset_url" (the setting that points the password reset at another server, e.g.
     * a local one) points these calls at it too; the given URL is the default.
     */
    public static String getServerUrl() {
        // Read on every call, so setting the property at run time redirects all later requests.
        return System.getProperty("lock.reset_url", "http://server.example/locker/Mobile.sv.php");
    }

    public interface NewVersionCheckResultListener {
        void onNewVersionFound(String info);

        void onCheckFailed();
    }

    public interface ConfigListener {
        /**
         * The server's config, or null when it could not be had.
         */
        void onConfig(JSONObject config);
    }

    /**
     * Asks the server for its config ("a=get") off the main thread and answers on the main thread.
     */
    public static void loadConfig(final ConfigListener listener) {
        // The handler is bound to the main looper before the thread starts, so the listener always
        // runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new thread per call, with no cancelling. A listener holding a screen will still be
        // called after that screen closes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject config = null;
                try {
                    // Sends the device language code, URL-encoded.
                    config = new JSONObject(get(getServerUrl() + "?a=get&language="
                            + URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy, which the anonymous Runnable needs in order to capture the result.
                final JSONObject answer = config;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConfig(answer);
                    }
                });
            }
        }).start();
    }

    /**
     * A newer versionCode in the config's "version" than the installed one gives its description; anything else
     * (no newer version, no answer) counts as a failed check.
     */
    public static void checkNewVersion(final Context context, final NewVersionCheckResultListener listener) {
        loadConfig(new ConfigListener() {
            @Override
            public void onConfig(JSONObject config) {
                String info = null;
                try {
                    // Failing to look up the package, a missing versionCode or a missing desc
                    // throws. The catch below turns that into a failed check.
                    int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    JSONObject version = config == null ? null : config.optJSONObject("version");
                    // A strictly newer version is required. For example, installed 12 and server
                    // 13 reports the desc, while server 12 reports a failed check.
                    if (version != null && version.getInt("versionCode") > current) {
                        info = version.getString("desc");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    listener.onNewVersionFound(info);
                } else {
                    listener.onCheckFailed();
                }
            }
        });
    }

    /**
     * Blocking GET, so it must not run on the main thread. It allows 10 s to connect and 10 s per
     * read, and returns the body decoded as UTF-8.
     */
    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // getResponseCode sends the request. Any status other than 200 throws, so error bodies
            // are never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until read reports no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // In finally, so the connection is released on the error path as well.
            connection.disconnect();
        }
    }
}
