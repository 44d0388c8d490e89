package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Names the image size for the screen density: "mdpi", "hdpi", "xhdpi", "xxhdpi" or "xxxhdpi".
 * Image size keys are "android_" followed by this name.
 */
public class ImageAndroidSize {

    public static String getImageAndroidSize(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
