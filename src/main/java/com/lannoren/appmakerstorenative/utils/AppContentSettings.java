/*
 * Holds the app's look as read from one app_content row. INSTANCE is shared across the app, and
 * its fields keep Java defaults (null, 0, false) until setCursor runs. setCursor reads the
 * cursor's current row, so the caller must position the cursor first. It overwrites every field on
 * each call.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.Image;

/**
 * The app's look, from the app_content row given to setCursor.
 */
public class AppContentSettings {
    private static final AppContentSettings INSTANCE = new AppContentSettings();

    private String mobileTheme;
    private int backgroundColor;
    private int mainBackgroundColor;
    private int secondaryBackgroundColor;
    private int secondaryMainBackgroundColor;
    private int textColor;
    private boolean mainLight;
    private Image logo;
    private Image photo;
    private Image backgroundImage;
    private boolean freeBanner;
    private int horizontalAlign;
    private int verticalAlign;

    public static AppContentSettings getInstance() {
        return INSTANCE;
    }

    public void setCursor(Cursor cursor) {
        Gson gson = new Gson();
        mobileTheme = CursorUtils.getString(cursor, "mobile_theme");
        // Colours are stored as longs. The int cast keeps the low 32 bits, which hold ARGB; for
        // example, 4294967295 (0xFFFFFFFF) becomes -1, which is opaque white.
        backgroundColor = (int) CursorUtils.getLong(cursor, "background_color");
        mainBackgroundColor = (int) CursorUtils.getLong(cursor, "main_background_color");
        secondaryBackgroundColor = (int) CursorUtils.getLong(cursor, "secondary_background_color");
        secondaryMainBackgroundColor = (int) CursorUtils.getLong(cursor, "secondary_main_background_color");
        textColor = (int) CursorUtils.getLong(cursor, "text_color");
        // Only the value 1 counts as true; 0 and any other value read as false.
        mainLight = CursorUtils.getLong(cursor, "is_main_light") == 1;
        // The images are stored as JSON text. Gson returns null for a null string, so a missing
        // image leaves its field null.
        logo = gson.fromJson(CursorUtils.getString(cursor, "logo"), Image.class);
        photo = gson.fromJson(CursorUtils.getString(cursor, "photo"), Image.class);
        backgroundImage = gson.fromJson(CursorUtils.getString(cursor, "background_image"), Image.class);
        freeBanner = CursorUtils.getLong(cursor, "is_free_banner") == 1;
        horizontalAlign = (int) CursorUtils.getLong(cursor, "horizontal_align");
        verticalAlign = (int) CursorUtils.getLong(cursor, "vertical_align");
    }

    /**
     * The app's AppCompat style: light when the main background is light.
     */
    public int getCurrentTheme() {
        // The light AppCompat style is used when the main background is flagged light.
        return mainLight ? R.style.AppTheme_Light : R.style.AppTheme;
    }

    public String getMobileTheme() {
        return mobileTheme;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public int getSecondaryBackgroundColor() {
        return secondaryBackgroundColor;
    }

    public int getSecondaryMainBackgroundColor() {
        return secondaryMainBackgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isMainLight() {
        return mainLight;
    }

    public Image getLogo() {
        return logo;
    }

    public Image getPhoto() {
        return photo;
    }

    public Image getBackgroundImage(Context context) {
        return backgroundImage;
    }

    public boolean isFreeBanner() {
        return freeBanner;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }
}
