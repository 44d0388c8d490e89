package com.lannoren.appmakerstorenative.utils;

import android.database.Cursor;

/**
 * Reads a value of the current row by column name.
 */
public class CursorUtils {

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }
}
