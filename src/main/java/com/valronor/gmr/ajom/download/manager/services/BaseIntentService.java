/*
 * Abstract IntentService base that adds one helper, startForegroundService, which a subclass calls
 * with itself. The helper creates a low-importance channel on API 26 and later, builds a fixed
 * download notification with stock icon and app strings, and promotes the given service to the
 * foreground with it.
 */
package com.valronor.gmr.ajom.download.manager.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valronor.gmr.ajom.R;

/**
 * Base of the app's background intent services; lets a service enter the foreground with a download notification.
 */
public abstract class BaseIntentService extends IntentService {

    private static final String CHANNEL_ID = "content_download";
    /**
     * A fixed id, so every service that uses this base posts the same notification, and a later
     * one replaces it rather than adding a second.
     */
    private static final int NOTIFICATION_ID = 1001;

    public BaseIntentService(String name) {
        super(name);
    }

    /**
     * Creates the notification channel (API 26+) and puts the service in the foreground, as a service started
     * with startForegroundService must do.
     */
    public void startForegroundService(Service service) {
        // Channels exist only from API 26; below that, NotificationCompat ignores the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists with this id is allowed and only updates its
            // name, so calling this on every start is fine.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.download_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.download_notification_text))
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
