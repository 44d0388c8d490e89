/*
 * Turns each incoming GCM message into a status-bar notification. onHandleIntent runs on the
 * IntentService's worker thread, keeps only regular messages that carry extras, and passes them to
 * sendNotification. That method builds a notification showing the extras' "message" text, whose
 * tap brings up MainActivity with the whole extras bundle attached.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;

/**
 * Posts a notification for each GCM message; its tap starts MainActivity with the message's extras
 * as the Bundle "gcmintentservice_bundle".
 */
public class GcmIntentService extends IntentService {
    private static final String EXTRA_BUNDLE = "gcmintentservice_bundle";
    private static final String CHANNEL_ID = "push";
    /**
     * A fixed id, so each new message replaces the notification still showing instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // GCM also delivers send-error and deleted-messages intents; only plain messages pass this
        // check.
        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        if (extras != null && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            sendNotification(extras);
        }
    }

    private void sendNotification(Bundle extras) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on, and the builder's CHANNEL_ID must
        // name a created channel there. Creating an existing channel again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of its task,
        // delivering the intent to it instead of starting another copy.
        Intent intent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_BUNDLE, extras);
        // With request code 0 and FLAG_UPDATE_CURRENT, every message reuses one PendingIntent
        // whose extras are replaced by the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(extras.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
