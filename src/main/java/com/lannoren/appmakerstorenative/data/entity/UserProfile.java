package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.content.Context;

import com.lannoren.appmakerstorenative.data.AppProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's profile as the server sends and takes it, by end-user field key (email, first_name,
 * last_name, phone, address, birthdate); the answer to login and sign-up holds only "token".
 */
public class UserProfile extends HashMap<String, String> {

    /**
     * The login_user column of a key: birthdate is kept in birth.
     */
    public static String column(String key) {
        return "birthdate".equals(key) ? "birth" : key;
    }

    /**
     * Makes this profile with the token the one login_user row.
     */
    public void storeLogin(Context context, String token) {
        ContentValues values = toContentValues();
        values.put("_id", 1);
        values.put("token", token);
        context.getContentResolver().insert(AppProvider.contentUri("login_user"), values);
    }

    /**
     * Writes this profile over the login_user row's fields.
     */
    public void storeProfile(Context context) {
        context.getContentResolver().update(AppProvider.contentUri("login_user"), toContentValues(), null, null);
    }

    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : entrySet()) {
            values.put(column(entry.getKey()), entry.getValue());
        }
        return values;
    }
}
