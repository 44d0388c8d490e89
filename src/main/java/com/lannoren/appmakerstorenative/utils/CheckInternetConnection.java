/*
 * Asks the system connectivity service for the active network and reports online only when one
 * exists and is connected.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 */
public class CheckInternetConnection {

    public static boolean isConnect(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so that case reads as
        // offline.
        return info != null && info.isConnected();
    }
}
