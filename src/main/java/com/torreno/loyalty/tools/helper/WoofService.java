/*
 * Runs a foreground service that displays the app's status notification. It goes to the foreground
 * when created and again on the notify_insert action. It stops itself on notify_remove or when its
 * task is removed, and takes the notification down when destroyed. Binding is not supported.
 */
package com.torreno.loyalty.tools.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.torreno.loyalty.tools.memory.WoofNotifier;

public class WoofService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going to the foreground in onCreate covers startForegroundService calls with either
        // action. The same id is used in both calls, so the notification is replaced rather than
        // duplicated.
        startForeground(1268037773, WoofNotifier.getInstance().buildNotification(this));
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals("notify_insert")) {
            startForeground(1268037773, WoofNotifier.getInstance().buildNotification(this));
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("notify_remove")) {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
