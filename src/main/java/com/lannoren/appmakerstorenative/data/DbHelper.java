/*
 * Builds the app's SQLite database. SQLiteOpenHelper opens appmakerstore.db, and when the file has
 * no schema yet it calls onCreate, which runs every statement of CREATE in array order. The tables
 * hold the app's content, status, signed-in user, gadgets with their sub-gadgets, tags and
 * settings trees, banner images, and take-away items with sized prices. The one view derives a
 * display price from the last two tables.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables and views that AppProvider serves and the app reads or writes. The path of
 * each AppProvider URI is the name of its table or view.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "appmakerstore.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and on a database made
     * at a lower version it calls onUpgrade, not onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The view comes last, after the take_away_item and take_away_item_price tables it reads.
     * AUTOINCREMENT keeps each new key_value_saveable _id above all earlier ones, so sorting by
     * _id, as the settings loader does, puts a parent before its children only when parents are
     * inserted first. In take_away_price_view, an item priced 5.0 with sizes at 4.5 and 6.0 shows
     * 4.5; with no sizes the left join gives null, and IFNULL falls back to 5.0.
     */
    private static final String[] CREATE = {
            "CREATE TABLE app_content (_id INTEGER PRIMARY KEY, mobile_theme TEXT,"
                    + " background_color INTEGER, main_background_color INTEGER,"
                    + " secondary_background_color INTEGER, secondary_main_background_color INTEGER,"
                    + " text_color INTEGER, is_main_light INTEGER, logo TEXT, photo TEXT,"
                    + " background_image TEXT, is_free_banner INTEGER, horizontal_align INTEGER,"
                    + " vertical_align INTEGER)",
            "CREATE TABLE app_status (_id INTEGER PRIMARY KEY, protection INTEGER,"
                    + " can_register INTEGER, powered_by_ams INTEGER, powered_by_url TEXT,"
                    + " search_in_app_available INTEGER, sharing_text TEXT, is_cy_domain INTEGER,"
                    + " viewuid TEXT, end_user_fields TEXT)",
            "CREATE TABLE login_user (_id INTEGER PRIMARY KEY, token TEXT, email TEXT,"
                    + " first_name TEXT, last_name TEXT, phone TEXT, address TEXT, birth TEXT)",
            "CREATE TABLE gadget (_id INTEGER PRIMARY KEY, key TEXT, title TEXT, position INTEGER,"
                    + " is_sub INTEGER, is_finished INTEGER, icon_is_dynamic_svg INTEGER,"
                    + " icon_large TEXT, events_count INTEGER)",
            "CREATE TABLE sub_gadget (_id INTEGER PRIMARY KEY, gadget_id INTEGER, key TEXT,"
                    + " title TEXT, position INTEGER)",
            "CREATE TABLE tags (_id INTEGER PRIMARY KEY, gadget_id INTEGER, name TEXT)",
            // One row a node of a gadget's settings tree: parent_id is the _id of the parent node
            // (0 at the top), key is null for the elements of an array.
            "CREATE TABLE key_value_saveable (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " gadget_id INTEGER, parent_id INTEGER, key TEXT, value TEXT)",
            "CREATE TABLE banner_images (_id INTEGER PRIMARY KEY, url TEXT, image_thumb TEXT,"
                    + " image_small TEXT, image_regular TEXT, mobile_image_thumb TEXT,"
                    + " mobile_image_small TEXT, mobile_image_regular TEXT)",
            "CREATE TABLE take_away_item (_id INTEGER PRIMARY KEY, gadget_id INTEGER, name TEXT,"
                    + " price REAL)",
            "CREATE TABLE take_away_item_price (_id INTEGER PRIMARY KEY, item_id INTEGER,"
                    + " name TEXT, price REAL)",
            // A product with its lowest price, sized prices included.
            "CREATE VIEW take_away_price_view AS SELECT i._id AS _id, i.gadget_id AS gadget_id,"
                    + " i.name AS name, IFNULL(MIN(p.price), i.price) AS price"
                    + " FROM take_away_item i LEFT JOIN take_away_item_price p ON p.item_id = i._id"
                    + " GROUP BY i._id"
    };

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
