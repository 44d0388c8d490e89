package com.lannoren.appmakerstorenative.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's stored data types.
 */
public class DataStore {

    /**
     * The session of the signed-in user: the token kept in memory, and in login_user.
     */
    public static class LoginUser {
        private static String token;

        public static String getToken() {
            return token;
        }

        public static void setToken(String token) {
            LoginUser.token = token;
        }

        public static void clearSessionToken(Context context) {
            token = null;
            ContentValues values = new ContentValues();
            values.putNull("token");
            context.getContentResolver().update(AppProvider.contentUriNoNotify("login_user"), values, null, null);
        }
    }

    /**
     * A gadget of the app's content: a row of the gadget table.
     */
    public static class Gadget {
        public long id;
        public String key;
        public String title;
        public int position;
        public boolean isSub;
        public boolean isFinished;
        public boolean iconIsDynamicSvg;
        public String iconLarge;
        public int eventsCount;
    }

    /**
     * A tag of a gadget: a row of the tags table.
     */
    public static class Tag {
        public long id;
        public long gadgetId;
        public String name;
    }

    /**
     * A child gadget: a row of the sub_gadget table.
     */
    public static class SubGadget {
        public long id;
        public long gadgetId;
        public String key;
        public String title;
        public int position;
    }

    /**
     * A node of a gadget's settings tree, stored as a row of key_value_saveable. A node holds a
     * value, or children: keyed children make an object, children without keys an array.
     */
    public static class KeyValueSaveable {
        private final String key;
        private final String value;
        private final List<KeyValueSaveable> children = new ArrayList<>();

        public KeyValueSaveable(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getAsString() {
            return value;
        }

        public boolean getAsBoolean() {
            return "true".equals(value) || "1".equals(value);
        }

        public Integer getAsInteger() {
            return value == null ? null : Integer.valueOf(value);
        }

        public HashMap<String, KeyValueSaveable> getAsChildrenObject() {
            HashMap<String, KeyValueSaveable> object = new HashMap<>();
            for (KeyValueSaveable child : children) {
                object.put(child.key, child);
            }
            return object;
        }

        public List<KeyValueSaveable> getAsChildrenArray() {
            return children;
        }

        /**
         * Loads the settings rows of one gadget, parents before their children.
         */
        public static class Loader extends CursorLoader {
            public Loader(Context context, long gadgetId) {
                super(context, AppProvider.contentUri("key_value_saveable"), null, "gadget_id = ?",
                        new String[]{String.valueOf(gadgetId)}, "_id");
            }
        }

        /**
         * The settings tree built from key_value_saveable rows.
         */
        public static class Result {
            private final HashMap<String, KeyValueSaveable> top = new HashMap<>();

            public Result(Cursor cursor) {
                LongSparseArray<KeyValueSaveable> nodes = new LongSparseArray<>();
                if (cursor.moveToFirst()) {
                    do {
                        KeyValueSaveable node = new KeyValueSaveable(
                                cursor.getString(cursor.getColumnIndex("key")),
                                cursor.getString(cursor.getColumnIndex("value")));
                        nodes.put(cursor.getLong(cursor.getColumnIndex("_id")), node);
                        KeyValueSaveable parent = nodes.get(cursor.getLong(cursor.getColumnIndex("parent_id")));
                        if (parent != null) {
                            parent.children.add(node);
                        } else {
                            top.put(node.key, node);
                        }
                    } while (cursor.moveToNext());
                }
            }

            public KeyValueSaveable get(String key) {
                return top.get(key);
            }
        }
    }
}
