/*
 * Stores and reads the two Facebook app ids of AppCredentials in a private preferences file. Every
 * method opens the file through preferences().
 */
package com.lannoren.appmakerstorenative.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoren.appmakerstorenative.data.entity.AppCredentials;

/**
 * Keeps the app's credentials of the last AppCredentialsRequest in the shared preferences.
 */
public class CredentialsManager {
    private static final String PREFERENCES = "credentials";

    public static void save(Context context, AppCredentials credentials) {
        // apply() writes to disk in the background, but the getters see the new values at once.
        preferences(context).edit()
                .putString("facebook_app_id", credentials.facebookAppId)
                .putString("domain_facebook_app_id", credentials.domainFacebookAppId)
                .apply();
    }

    public static String getFacebookAppId(Context context) {
        // Returns null until save has run.
        return preferences(context).getString("facebook_app_id", null);
    }

    public static String getDomainFacebookAppId(Context context) {
        return preferences(context).getString("domain_facebook_app_id", null);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
