package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for GoogleCloudMessaging of Play Services GCM (not served here). register() gives the
 * registration id of this install for the senders: a random install id, made once and kept in
 * the app's preferences, joined to the package name and the sender ids. getMessageType() tells a
 * received message's type: its "message_type" extra, else a plain message.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            return context.getPackageName() + ":" + TextUtils.join(",", senderIds) + ":" + installId();
        }
    }

    private String installId() {
        SharedPreferences preferences = context.getSharedPreferences("gcm_install", Context.MODE_PRIVATE);
        String install = preferences.getString("install_id", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            preferences.edit().putString("install_id", install).commit();
        }
        return install;
    }

    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
