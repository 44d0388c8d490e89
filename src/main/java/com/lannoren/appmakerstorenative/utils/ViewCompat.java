/*
 * Forwards a background drawable to the view's own setBackground.
 */
package com.lannoren.appmakerstorenative.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background drawable.
 */
public class ViewCompat {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
