package com.lannoren.appmakerstorenative.view.tabs;

import android.app.Activity;

/**
 * Sets the title shown in the action bar of a screen.
 */
public class ActionBarUtils {

    public static void setTitle(Activity activity, String title) {
        activity.setTitle(title);
    }
}
