package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.support.v7.widget.ShareActionProvider;

/**
 * The share action provider of the home screen's menu (menu_gadget_list).
 */
public class CustomShareProvider extends ShareActionProvider {

    public CustomShareProvider(Context context) {
        super(context);
    }
}
