/*
 * Builds and caches the app's single status notification and drives the foreground service that
 * displays it. updateService starts the service with an action that says whether to show or remove
 * the notification. buildNotification is called by the service: it creates the channel and
 * notification on first use and returns the cached one afterwards. Removal clears the cache, so
 * the next show builds a new notification.
 */
package com.torreno.loyalty.tools.memory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torreno.loyalty.R;
import com.torreno.loyalty.tools.helper.WoofService;
import com.torreno.loyalty.uis.activitys.TabActivity;

public class WoofNotifier {

    /**
     * Kept between calls; only updateService with show false resets it to null.
     */
    private Notification notification;
    private Intent serviceIntent;

    public static WoofNotifier getInstance() {
        return WoofNotifierHolder.getInstance();
    }

    public Notification buildNotification(Context context) {
        if (notification == null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "notify_channel_id";
            String channelName = "notify_channel_name";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels apply only on Android 8.0 and later. Low importance makes no sound.
                // Creating a channel whose id already exists does not add a second one.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(context.getString(R.string.app_name));
                channel.setLightColor(Color.GREEN);
                channel.enableLights(false);

                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.logo_circle);
            builder.setContentTitle(context.getString(R.string.app_name)); // 标题
            // The text is set once at build time and nothing in this class changes it later.
            builder.setContentText("Woof...Not Connected!"); // 内容区
            builder.setWhen(System.currentTimeMillis());
            Intent intent = new Intent(context, TabActivity.class);
            // Tapping the notification opens TabActivity. FLAG_IMMUTABLE is mandatory for pending
            // intents when targeting Android 12 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, 365, intent, PendingIntent.FLAG_IMMUTABLE));

            notification = builder.build();
        }

        return notification;
    }

    public void updateService(Context context, boolean show) {
        if (serviceIntent == null) {
            // One intent object is reused across calls; only its action changes.
            serviceIntent = new Intent(context, WoofService.class);
        }

        serviceIntent.setAction(show ? "notify_insert" : "notify_remove");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started with startForegroundService must call startForeground soon after.
            // WoofService does this in onCreate and on the insert action, and stops itself on the
            // remove action.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        if (!show) {
            // Cleared after the service is told to stop, so the next show builds a new
            // notification with a new timestamp.
            notification = null;
        }
    }

    public static class WoofNotifierHolder {
        private static final WoofNotifier instance = new WoofNotifier();

        private WoofNotifierHolder() {}

        public static WoofNotifier getInstance() {
            return instance;
        }
    }
}
