package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannoren.appmakerstorenative.utils.CursorUtils;

import java.util.ArrayList;

/**
 * The app's status on the server: protection and registration, the powered-by footer, search and
 * sharing, and the profile fields an order needs. The server's answer is stored in app_status;
 * the one instance holds the stored row, read back by fromCursor.
 */
public class AppStatusSettings {
    private static final AppStatusSettings INSTANCE = new AppStatusSettings();

    private boolean protection;
    private boolean canRegister;
    private boolean poweredByAms;
    private String poweredByUrl;
    private boolean searchInAppAvailable;
    private String sharingText;
    private boolean isCyDomain;
    private String viewuid;
    private ArrayList<EndUserField> endUserObligatoryFields;

    public static AppStatusSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The app_status row of this answer.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("protection", protection);
        values.put("can_register", canRegister);
        values.put("powered_by_ams", poweredByAms);
        values.put("powered_by_url", poweredByUrl);
        values.put("search_in_app_available", searchInAppAvailable);
        values.put("sharing_text", sharingText);
        values.put("is_cy_domain", isCyDomain);
        values.put("viewuid", viewuid);
        values.put("end_user_fields", new Gson().toJson(endUserObligatoryFields));
        return values;
    }

    /**
     * Takes the values of the first row of app_status; false when there is none.
     */
    public boolean fromCursor(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return false;
        }
        protection = CursorUtils.getLong(cursor, "protection") == 1;
        canRegister = CursorUtils.getLong(cursor, "can_register") == 1;
        poweredByAms = CursorUtils.getLong(cursor, "powered_by_ams") == 1;
        poweredByUrl = CursorUtils.getString(cursor, "powered_by_url");
        searchInAppAvailable = CursorUtils.getLong(cursor, "search_in_app_available") == 1;
        endUserObligatoryFields = new Gson().fromJson(CursorUtils.getString(cursor, "end_user_fields"),
                new TypeToken<ArrayList<EndUserField>>() {
                }.getType());
        return true;
    }

    public boolean isProtection() {
        return protection;
    }

    public boolean getCanRegister() {
        return canRegister;
    }

    public boolean isPoweredByAms() {
        return poweredByAms;
    }

    public String getPoweredByUrl() {
        return poweredByUrl;
    }

    public boolean isSearchInAppAvailable() {
        return searchInAppAvailable;
    }

    public ArrayList<EndUserField> getEndUserObligatoryFields() {
        return endUserObligatoryFields;
    }
}
