package com.lannoren.appmakerstorenative.managers;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.Profile;

/**
 * The Facebook session of the app's user.
 */
public class FacebookManager {

    public static void logout(Context context) {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
