/*
 * Wraps Toast so a screen shows a message in one call, from a plain string or a string resource
 * id.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public class Toaster {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Errors stay up as long as showLong messages.
     */
    public static void showError(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
