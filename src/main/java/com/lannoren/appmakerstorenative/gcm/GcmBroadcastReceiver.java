/*
 * Forwards each received GCM broadcast to GcmIntentService.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the GCM messages and hands them to GcmIntentService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same intent, extras included, is redirected to the service by setting its component.
        context.startService(intent.setComponent(new ComponentName(context, GcmIntentService.class)));
    }
}
