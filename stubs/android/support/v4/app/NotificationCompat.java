// Stand-in for the Android Support Library (support-v4 NotificationCompat; not served by any reachable registry): only the members this app calls.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationCompat {

    /** Channel used on Android 8 and later, where every notification needs one. */
    static final String DEFAULT_CHANNEL_ID = "default";

    /**
     * Hands on to the framework's Notification.Builder. On Android 8 and later a default channel
     * is created (once; creating it again is a no-op) and the notification is posted on it.
     */
    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                // This builder creates a channel itself; the support library's builder made
                // without a channel id creates none.
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, name,
                        NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
