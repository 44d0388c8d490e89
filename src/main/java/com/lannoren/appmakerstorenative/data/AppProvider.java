/*
 * Serves a local SQLite database to content resolvers: each table gets a directory URI and an item
 * URI ending in a numeric row id, and a few read-only views get a directory URI only, all under
 * one authority. A static UriMatcher turns an incoming URI into an int code, and query, insert,
 * bulkInsert, update and delete each switch on that code to pick the table name, adding an _id
 * filter for item codes. Options travel inside the URI: UriBuilder writes limit, groupBy and
 * conflict-mode query parameters and a no-notify fragment, and the provider reads them back.
 * Writes notify the request URI unless it carries that fragment, and query cursors listen on it.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Every operation relies on dbHelper and contentResolver, which onCreate sets; the platform calls
 * onCreate before routing any request to the provider. The static URI helpers further down need no
 * instance and can be called from anywhere in the app to build URIs this provider understands.
 */
public class AppProvider extends ContentProvider {
    /**
     * Log tag used by getInsertConflictMode when an icMode parameter can't be parsed. It is taken
     * from AppProvider.class, so a subclass still logs under this class's simple name.
     */
    public static final String TAG = AppProvider.class.getSimpleName();

    /**
     * Chooses how bulkInsert treats a row that clashes with an existing unique key. REPLACE goes
     * through InsertHelper.replace, which removes the clashing row and inserts the new one; INSERT
     * goes through InsertHelper.insert, where a clashing row gives -1 and is not counted. The
     * constant's name is the text the biMode query parameter carries, so renaming a constant
     * breaks any URI that still spells the old name.
     */
    public enum BulkInsertConflictMode {
        INSERT,
        REPLACE
    }

    /**
     * Used by bulkInsert when the URI has no biMode parameter. It is protected and not final, so a
     * subclass can assign another mode, for example in its own constructor.
     */
    protected BulkInsertConflictMode defaultBulkInsertConflictMode = BulkInsertConflictMode.REPLACE;
    /**
     * Used by insert when the URI has no readable icMode parameter. CONFLICT_REPLACE makes SQLite
     * delete a row whose unique key clashes and then insert the new one, so inserting the same
     * keyed row twice overwrites it instead of failing.
     */
    protected int defaultInsertConflictMode = SQLiteDatabase.CONFLICT_REPLACE;

    /**
     * Every URI the matcher accepts must carry exactly this authority. URIs built by the helpers
     * below reach this provider only if it is registered with the platform under this same string.
     */
    public static final String AUTHORITY = "com.lannoren.appmakerstorenative.appMyGenieGourmet.provider.data";

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Suffixes for the MIME types built in getType: a directory URI gets
     * "vnd.android.cursor.dir/vnd.<AUTHORITY>.dir" and an item URI the ".item" form.
     */
    public static final String SUBTYPE_DIR = ".dir";
    public static final String SUBTYPE_ITEM = ".item";
    /**
     * Same strings as the UriBuilder constants of the same names, and those are the ones the
     * provider reads. Changing only one copy would make the two disagree.
     */
    @Deprecated public static final String QUERY_GROUP_BY = "groupBy";
    @Deprecated public static final String QUERY_LIMIT = "limit";
    @Deprecated public static final String FRAGMENT_NO_NOTIFY = "no-notify";

    /**
     * Set in onCreate and opened lazily: SQLiteOpenHelper opens the database file on the first
     * getReadableDatabase or getWritableDatabase call and hands back the same database object
     * afterwards. That shared object is what lets the transaction opened in applyBatch cover the
     * writes made by the nested insert, update and delete calls.
     */
    protected SQLiteOpenHelper dbHelper;
    /**
     * Resolver that insert, update, delete and bulkInsert notify through; query instead asks
     * getContext() for the resolver on every call.
     */
    protected ContentResolver contentResolver;

    // The low four bits of a match code hold its type; the higher bits identify the table.
    protected static final int MATCH_TYPE_DIR = 0x02;
    /**
     * ITEM is 1 and DIR is 2, so masking any code with MATCH_TYPE_MASK recovers its kind; CUSTOM
     * (3) marks codes whose MIME type is looked up in customTypes. The table part of every code
     * below is a multiple of 0x10, which leaves these four bits free.
     */
    protected static final int MATCH_TYPE_ITEM = 0x01;
    protected static final int MATCH_TYPE_CUSTOM = 0x03;
    /**
     * Also catches UriMatcher.NO_MATCH: -1 & 0x0F is 15, which no case in getType handles, so an
     * unknown URI reaches the default branch and throws.
     */
    protected static final int MATCH_TYPE_MASK = 0x0F;

    /**
     * Each table takes two consecutive table ids 0x10 apart, one for the directory and one for a
     * single row: 0x1000 | 0x02 = 0x1002 for contacts_and_socials and 0x1010 | 0x01 = 0x1011 for
     * one of its rows. Codes must stay distinct because every operation switches on them; Java
     * rejects duplicate case labels, so a clash among codes used in the same switch stops
     * compilation.
     */
    protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI = MATCH_TYPE_DIR | 0x1000;
    protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1010;
    protected static final int MATCH_TAG_CONTENT_URI = MATCH_TYPE_DIR | 0x1020;
    protected static final int MATCH_TAG_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1030;
    protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1040;
    protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1050;
    protected static final int MATCH_LOCATIONS_CONTENT_URI = MATCH_TYPE_DIR | 0x1060;
    protected static final int MATCH_LOCATIONS_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1070;
    protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1080;
    protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1090;
    protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x10A0;
    protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x10B0;
    protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI = MATCH_TYPE_DIR | 0x10C0;
    protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x10D0;
    protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI = MATCH_TYPE_DIR | 0x10E0;
    protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x10F0;
    protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1100;
    protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1110;
    protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1120;
    protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1130;
    protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1140;
    protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1150;
    protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1160;
    protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1170;
    protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1180;
    protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1190;
    protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x11A0;
    protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x11B0;
    protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x11C0;
    protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x11D0;
    protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x11E0;
    protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x11F0;
    protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1200;
    protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1210;
    protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1220;
    protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1230;
    protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1240;
    protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1250;
    protected static final int MATCH_SUBGADGET_CONTENT_URI = MATCH_TYPE_DIR | 0x1260;
    protected static final int MATCH_SUBGADGET_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1270;
    protected static final int MATCH_GADGET_CONTENT_URI = MATCH_TYPE_DIR | 0x1280;
    protected static final int MATCH_GADGET_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1290;
    protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI = MATCH_TYPE_DIR | 0x12A0;
    protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x12B0;
    protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x12C0;
    protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x12D0;
    protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI = MATCH_TYPE_DIR | 0x12E0;
    protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x12F0;
    protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1300;
    protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1310;
    protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1320;
    protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1330;
    protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1340;
    protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1350;
    protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1360;
    protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1370;

    /**
     * A new table follows the same pattern: take the next free multiple of 0x10 above the highest
     * one used in this list for the directory and the one after it for the item, then register
     * both paths in the static block and add cases to each of the five operations.
     */
    protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1380;
    protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1390;

    protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI = MATCH_TYPE_DIR | 0x13A0;
    protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x13B0;

    protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI = MATCH_TYPE_DIR | 0x13C0;
    protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x13D0;

    protected static final int MATCH_TAKEAWAYCART_CONTENT_URI = MATCH_TYPE_DIR | 0x13E0;
    protected static final int MATCH_TAKEAWAYCART_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x13F0;

    protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI = MATCH_TYPE_DIR | 0x1400;
    protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1410;

    protected static final int MATCH_LOGINUSER_CONTENT_URI = MATCH_TYPE_DIR | 0x1420;
    protected static final int MATCH_LOGINUSER_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1430;

    protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1440;
    protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1450;

    protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1460;
    protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1470;

    protected static final int MATCH_POIGADGETITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x1480;
    protected static final int MATCH_POIGADGETITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1490;

    protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI = MATCH_TYPE_DIR | 0x14A0;
    protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x14B0;

    protected static final int MATCH_APPCONTENT_CONTENT_URI = MATCH_TYPE_DIR | 0x14C0;
    protected static final int MATCH_APPCONTENT_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x14D0;

    protected static final int MATCH_APPSTATUSSETTINGS_CONTENT_URI = MATCH_TYPE_DIR | 0x14E0;
    protected static final int MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x14F0;

    protected static final int MATCH_BANNER_CONTENT_URI = MATCH_TYPE_DIR | 0x1500;
    protected static final int MATCH_BANNER_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1510;

    protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI = MATCH_TYPE_DIR | 0x1520;
    protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1530;

    protected static final int MATCH_CUSTOMFIELD_CONTENT_URI = MATCH_TYPE_DIR | 0x1540;
    protected static final int MATCH_CUSTOMFIELD_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1550;

    protected static final int MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI = MATCH_TYPE_DIR | 0x1560;
    protected static final int MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1570;

    protected static final int MATCH_FLICKRITEM_URI = MATCH_TYPE_DIR | 0x1580;
    protected static final int MATCH_FLICKRITEM_URI_ITEM = MATCH_TYPE_ITEM | 0x1590;

    protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI = MATCH_TYPE_DIR | 0x15A0;
    protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x15B0;

    protected static final int MATCH_NEWSITEM_CONTENT_URI = MATCH_TYPE_DIR | 0x15C0;
    protected static final int MATCH_NEWSITEM_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x15D0;

    protected static final int MATCH_ISSUANCE_CONTENT_URI = MATCH_TYPE_DIR | 0x15E0;
    protected static final int MATCH_ISSUANCE_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x15F0;

    protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI = MATCH_TYPE_DIR | 0x1600;
    protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM = MATCH_TYPE_ITEM | 0x1610;

    /**
     * From here down the codes are directory-only: the matcher registers no "/#" path for them and
     * only query has cases for them, so insert, update, delete and bulkInsert throw
     * IllegalArgumentException for these URIs.
     */
    protected static final int MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI = MATCH_TYPE_DIR | 0x1620;

    protected static final int MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI = MATCH_TYPE_DIR | 0x1630;

    protected static final int MATCH_LOCATIONSFROMGADGETID_CONTENT_URI = MATCH_TYPE_DIR | 0x1640;

    protected static final int MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI = MATCH_TYPE_DIR | 0x1650;

    protected static final int MATCH_INFORMATIONWITHTAGS_CONTENT_URI = MATCH_TYPE_DIR | 0x1660;

    protected static final int MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI = MATCH_TYPE_DIR | 0x1670;

    /**
     * Filled only in the static block below and shared by every instance; match reads it to turn a
     * URI into one of the codes above.
     */
    protected static final UriMatcher matcher;

    /**
     * Maps a MATCH_TYPE_CUSTOM code to a full MIME string for getType. The lookup uses the exact
     * code, and SparseArray.get returns null for a key that has no entry.
     */
    protected static final SparseArray<String> customTypes;

    static {
        // Both fields are static finals, so they are assigned only here, once, when the class is
        // initialised.
        customTypes = new SparseArray<String>();
        // The root node's code is NO_MATCH (-1), which match returns for any URI that none of the
        // patterns below fits, including an item path whose last segment isn't all digits.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each table is registered twice: its bare path as the directory code and path/# as the
        // item code, where "#" matches only a segment of digits, so contacts_and_socials/42
        // matches and contacts_and_socials/abc doesn't. Each path string registered in this block
        // is also the table or view name the operations below use for it.
        matcher.addURI(AUTHORITY, "contacts_and_socials", MATCH_CONTACTSANDSOCIALS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "contacts_and_socials/#", MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "tags", MATCH_TAG_CONTENT_URI);
        matcher.addURI(AUTHORITY, "tags/#", MATCH_TAG_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "about_us_item", MATCH_ABOUTUSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_item/#", MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "about_us_locations", MATCH_LOCATIONS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_locations/#", MATCH_LOCATIONS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "qr_code_item", MATCH_QRCODEGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "qr_code_item/#", MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gadget_item_you_tube", MATCH_YOUTUBEGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gadget_item_you_tube/#", MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "youtube_channel", MATCH_YOUTUBECHANNEL_CONTENT_URI);
        matcher.addURI(AUTHORITY, "youtube_channel/#", MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "youtube_channel_video", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI);
        matcher.addURI(AUTHORITY, "youtube_channel_video/#", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "news_gadget_item", MATCH_NEWSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "news_gadget_item/#", MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "radio_item", MATCH_RADIOGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "radio_item/#", MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gotoweb_item", MATCH_GOTOWEBGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gotoweb_item/#", MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "employees_item", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "employees_item/#", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "goods_item", MATCH_GOODSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "goods_item/#", MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "blog_item", MATCH_BLOGGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "blog_item/#", MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "twitter_item", MATCH_TWITTERGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "twitter_item/#", MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "information_item", MATCH_INFORMATIONGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "information_item/#", MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "photo_item", MATCH_PHOTOGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "photo_item/#", MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "flickr_item", MATCH_FLICKRGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "flickr_item/#", MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "facebook_item", MATCH_FACEBOOKGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "facebook_item/#", MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "sub_gadget", MATCH_SUBGADGET_CONTENT_URI);
        matcher.addURI(AUTHORITY, "sub_gadget/#", MATCH_SUBGADGET_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gadget", MATCH_GADGET_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gadget/#", MATCH_GADGET_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "key_value_saveable", MATCH_KEYVALUESAVEABLE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "key_value_saveable/#", MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_item", MATCH_FORMEDITORGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_item/#", MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_select_options", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_select_options/#", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "events_gadget_item", MATCH_EVENTSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "events_gadget_item/#", MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "links_item", MATCH_LINKSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "links_item/#", MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "podcasts_item", MATCH_PODCASTSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "podcasts_item/#", MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "booking_item", MATCH_BOOKINGGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "booking_item/#", MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM);

        // The take-away price and subproduct tables registered here also have read-only views
        // registered further down, which have paths of their own and are reached only through
        // query.
        matcher.addURI(AUTHORITY, "take_away_item", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item/#", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_price", MATCH_TAKEAWAYPRICE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_price/#", MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_subproduct", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_subproduct/#", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_cart", MATCH_TAKEAWAYCART_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_cart/#", MATCH_TAKEAWAYCART_CONTENT_URI_ITEM);

        // The patterns don't overlap, since every literal segment differs and "#" takes only
        // digits, so the order of these addURI calls doesn't change which code a URI gets.
        matcher.addURI(AUTHORITY, "countries_list", MATCH_COUNTRYRESPONSE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "countries_list/#", MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "login_user", MATCH_LOGINUSER_CONTENT_URI);
        matcher.addURI(AUTHORITY, "login_user/#", MATCH_LOGINUSER_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "forecast_item", MATCH_FORECASTGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "forecast_item/#", MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "stamp_item", MATCH_STAMPGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "stamp_item/#", MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "poi_item", MATCH_POIGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "poi_item/#", MATCH_POIGADGETITEM_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "poi_stored_geofece", MATCH_POISTOREDGEOFENCE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "poi_stored_geofece/#", MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "app_content", MATCH_APPCONTENT_CONTENT_URI);
        matcher.addURI(AUTHORITY, "app_content/#", MATCH_APPCONTENT_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "app_status", MATCH_APPSTATUSSETTINGS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "app_status/#", MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "banner_images", MATCH_BANNER_CONTENT_URI);
        matcher.addURI(AUTHORITY, "banner_images/#", MATCH_BANNER_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "form_editor_conditional_logic", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_conditional_logic/#", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "custom_fields", MATCH_CUSTOMFIELD_CONTENT_URI);
        matcher.addURI(AUTHORITY, "custom_fields/#", MATCH_CUSTOMFIELD_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "custom_end_user_fields", MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI);
        matcher.addURI(AUTHORITY, "custom_end_user_fields/#", MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "flickr_data_items", MATCH_FLICKRITEM_URI);
        matcher.addURI(AUTHORITY, "flickr_data_items/#", MATCH_FLICKRITEM_URI_ITEM);

        matcher.addURI(AUTHORITY, "form_editor_keep_after_submit", MATCH_FORMEDITORITEMKEEP_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_keep_after_submit/#", MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "news_items", MATCH_NEWSITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "news_items/#", MATCH_NEWSITEM_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "stamp_history_items", MATCH_ISSUANCE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "stamp_history_items/#", MATCH_ISSUANCE_CONTENT_URI_ITEM);

        matcher.addURI(AUTHORITY, "twitter_users", MATCH_TWITTERITEMRESPONSE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "twitter_users/#", MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM);

        // Views and lookups from here on are registered without an item pattern, so their URIs
        // take no trailing id; a filter has to be passed to query as selection and selectionArgs.
        matcher.addURI(AUTHORITY, "take_away_price_view", MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI);

        matcher.addURI(AUTHORITY, "take_away_subproduct_view", MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI);

        matcher.addURI(AUTHORITY, "about_us_location_by_gadget_id", MATCH_LOCATIONSFROMGADGETID_CONTENT_URI);

        matcher.addURI(AUTHORITY, "about_us_contacts_and_socials_by_gadget_id", MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI);

        matcher.addURI(AUTHORITY, "information_with_tags_view", MATCH_INFORMATIONWITHTAGS_CONTENT_URI

        );
        matcher.addURI(AUTHORITY, "subgadget_with_gadget", MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI

        );


    }

    @Override
    public boolean onCreate() {
        // getContext() is available here because the platform attaches the provider to its context
        // before calling onCreate.
        final Context context = getContext();
        // Only constructs the helper; no database file is opened until the first query or write.
        dbHelper = new DbHelper(context);
        contentResolver = context.getContentResolver();
        // Returning true tells the platform the provider loaded. A failure to open the database
        // therefore shows up later, from the first operation that calls getReadableDatabase or
        // getWritableDatabase.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // An unknown URI gives NO_MATCH (-1), which the mask below turns into 15 and sends to the
        // default branch.
        int match = matcher.match(uri);
        String type;
        // Only the low four bits decide the type, so every table shares the same two MIME strings.
        // Example: ".../tags/7" matches 0x1031, and 0x1031 & 0x0F = 1, giving
        // "vnd.android.cursor.item/vnd.<AUTHORITY>.item".
        switch (match & MATCH_TYPE_MASK) {
            case MATCH_TYPE_ITEM:
                type = ContentResolver.CURSOR_ITEM_BASE_TYPE
                        + "/vnd." + AUTHORITY + SUBTYPE_ITEM;
                break;
            case MATCH_TYPE_DIR:
                type = ContentResolver.CURSOR_DIR_BASE_TYPE
                        + "/vnd." + AUTHORITY + SUBTYPE_DIR;
                break;
            case MATCH_TYPE_CUSTOM:
                // Keyed by the full match code rather than the masked type, so each custom code
                // needs its own entry.
                type = customTypes.get(match);
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A fresh builder per call; it only receives a table name, so projection, selection and
        // sort order are passed to SQL unchanged.
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        // Each case sets only the FROM target, and item cases also narrow the selection to the row
        // id. Any code without a case, including NO_MATCH, falls to default and throws before the
        // database is opened.
        switch (matcher.match(uri)) {
            // Directory case: no filter is added, so a null selection returns every row of the
            // table.
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
                query.setTables("contacts_and_socials");
                break;
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
                query.setTables("contacts_and_socials");
                // The id clause is appended after the caller's selection, and its argument is
                // appended after the caller's arguments, so the "?" placeholders keep their order.
                // For example, selection "a = ?" with args ["x"] on ".../contacts_and_socials/5"
                // becomes "(a = ?) AND (_id = ?)" with ["x", "5"].
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_TAG_CONTENT_URI:
                query.setTables("tags");
                break;
            case MATCH_TAG_CONTENT_URI_ITEM:
                query.setTables("tags");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
                query.setTables("about_us_item");
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("about_us_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_LOCATIONS_CONTENT_URI:
                query.setTables("about_us_locations");
                break;
            case MATCH_LOCATIONS_CONTENT_URI_ITEM:
                query.setTables("about_us_locations");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI:
                query.setTables("qr_code_item");
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("qr_code_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
                query.setTables("gadget_item_you_tube");
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("gadget_item_you_tube");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI:
                query.setTables("youtube_channel");
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
                query.setTables("youtube_channel");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
                query.setTables("youtube_channel_video");
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
                query.setTables("youtube_channel_video");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI:
                query.setTables("news_gadget_item");
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("news_gadget_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI:
                query.setTables("radio_item");
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("radio_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
                query.setTables("gotoweb_item");
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("gotoweb_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
                query.setTables("employees_item");
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("employees_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI:
                query.setTables("goods_item");
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("goods_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI:
                query.setTables("blog_item");
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("blog_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI:
                query.setTables("twitter_item");
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("twitter_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
                query.setTables("information_item");
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("information_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI:
                query.setTables("photo_item");
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("photo_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI:
                query.setTables("flickr_item");
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("flickr_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
                query.setTables("facebook_item");
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("facebook_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_SUBGADGET_CONTENT_URI:
                query.setTables("sub_gadget");
                break;
            // A directory-only view code placed among the sub_gadget cases; it has no item
            // variant, so ".../subgadget_with_gadget/3" matches nothing and throws.
            case MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI:
                query.setTables("subgadget_with_gadget");

                break;
            case MATCH_SUBGADGET_CONTENT_URI_ITEM:
                query.setTables("sub_gadget");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_GADGET_CONTENT_URI:
                query.setTables("gadget");
                break;
            case MATCH_GADGET_CONTENT_URI_ITEM:
                query.setTables("gadget");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
                query.setTables("key_value_saveable");
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
                query.setTables("key_value_saveable");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
                query.setTables("form_editor_item");
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("form_editor_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
                query.setTables("form_editor_select_options");
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
                query.setTables("form_editor_select_options");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI:
                query.setTables("events_gadget_item");
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("events_gadget_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI:
                query.setTables("links_item");
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("links_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
                query.setTables("podcasts_item");
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("podcasts_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
                query.setTables("booking_item");
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("booking_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;

            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
                query.setTables("take_away_item");
                break;
            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("take_away_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI:
                query.setTables("take_away_item_price");
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
                query.setTables("take_away_item_price");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            // Views are queried just like tables here; without an item pattern the caller filters
            // them only through selection and selectionArgs.
            case MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI:
                query.setTables("take_away_price_view");
                break;

            case MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI:
                query.setTables("take_away_subproduct_view");
                break;

            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
                query.setTables("take_away_item_subproduct");
                break;
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
                query.setTables("take_away_item_subproduct");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI:
                query.setTables("take_away_item_cart");
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
                query.setTables("take_away_item_cart");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI:
                query.setTables("countries_list");
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
                query.setTables("countries_list");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_LOGINUSER_CONTENT_URI:
                query.setTables("login_user");
                break;
            case MATCH_LOGINUSER_CONTENT_URI_ITEM:
                query.setTables("login_user");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI:
                query.setTables("forecast_item");
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("forecast_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI:
                query.setTables("stamp_item");
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("stamp_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;

            case MATCH_POIGADGETITEM_CONTENT_URI:
                query.setTables("poi_item");
                break;
            case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
                query.setTables("poi_item");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;

            case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
                query.setTables("poi_stored_geofece");
                break;
            case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
                query.setTables("poi_stored_geofece");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_APPCONTENT_CONTENT_URI:
                query.setTables("app_content");
                break;
            case MATCH_APPCONTENT_CONTENT_URI_ITEM:
                query.setTables("app_content");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
                query.setTables("app_status");
                break;
            case MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM:
                query.setTables("app_status");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_BANNER_CONTENT_URI:
                query.setTables("banner_images");
                break;
            case MATCH_BANNER_CONTENT_URI_ITEM:
                query.setTables("banner_images");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
                query.setTables("form_editor_conditional_logic");
                break;
            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
                query.setTables("form_editor_conditional_logic");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_CUSTOMFIELD_CONTENT_URI:
                query.setTables("custom_fields");
                break;
            case MATCH_CUSTOMFIELD_CONTENT_URI_ITEM:
                query.setTables("custom_fields");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
                query.setTables("custom_end_user_fields");
                break;
            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM:
                query.setTables("custom_end_user_fields");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_FLICKRITEM_URI:
                query.setTables("flickr_data_items");
                break;
            case MATCH_FLICKRITEM_URI_ITEM:
                query.setTables("flickr_data_items");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
                query.setTables("form_editor_keep_after_submit");
                break;
            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
                query.setTables("form_editor_keep_after_submit");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_NEWSITEM_CONTENT_URI:
                query.setTables("news_items");
                break;
            case MATCH_NEWSITEM_CONTENT_URI_ITEM:
                query.setTables("news_items");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_ISSUANCE_CONTENT_URI:
                query.setTables("stamp_history_items");
                break;
            case MATCH_ISSUANCE_CONTENT_URI_ITEM:
                query.setTables("stamp_history_items");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
                query.setTables("twitter_users");
                break;
            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
                query.setTables("twitter_users");
                selection = AppProvider.concatenateWhere(selection, "_id = ?");
                selectionArgs = AppProvider.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            // No id is taken from the URI for these two, even though their paths end in
            // by_gadget_id; the gadget id has to come through selection and selectionArgs.
            case MATCH_LOCATIONSFROMGADGETID_CONTENT_URI:
                query.setTables("about_us_location_by_gadget_id");
                break;
            case MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI:
                query.setTables("about_us_contacts_and_socials_by_gadget_id");
                break;
            case MATCH_INFORMATIONWITHTAGS_CONTENT_URI:
                query.setTables("information_with_tags_view");
                break;

            // Reached for NO_MATCH and for any registered code this switch lacks; the message
            // carries the full URI for the log.
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // groupBy and limit come from the URI's query parameters and are null when absent, meaning
        // no GROUP BY and no LIMIT; HAVING is always null. For example a URI from
        // contentUriWithLimit("tags", 10) returns at most 10 rows.
        Cursor cursor = query.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, UriBuilder.getGroupBy(uri), null, sortOrder, UriBuilder.getLimit(uri));
        // The cursor watches the exact request URI. Writes notify the URI they were given; a
        // directory cursor still hears changes made through an item URI, because
        // setNotificationUri registers its observer with descendants enabled.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // The caller owns the returned cursor and must close it.
        return cursor;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // SQLiteOpenHelper returns this same database object to the insert, update and delete
        // calls that super.applyBatch makes, so all of their writes run inside the one transaction
        // opened next.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The base implementation runs the operations in list order by calling this provider's
            // insert, update or delete, and back-references let a later operation use an earlier
            // result, such as the row id in the URI insert returned. An exception from any
            // operation skips setTransactionSuccessful, so the finally block rolls back every
            // change made by the batch.
            ContentProviderResult[] res = super.applyBatch(operations);
            // Reached only if every operation returned, and it is what makes endTransaction
            // commit. The individual writes have already sent their notifications by this point,
            // before the commit.
            db.setTransactionSuccessful();
            return res;
        } finally {
            // Runs on success and on exception, so the transaction is always ended and never left
            // open on the shared database.
            db.endTransaction();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesAr) {
        // Only directory URIs are accepted: an item URI such as ".../tags/5" has no case here and
        // throws, since every row comes from valuesAr.
        String table;
        switch (matcher.match(uri)) {
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
                table = "contacts_and_socials";
                break;
            case MATCH_TAG_CONTENT_URI:
                table = "tags";
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
                table = "about_us_item";
                break;
            case MATCH_LOCATIONS_CONTENT_URI:
                table = "about_us_locations";
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI:
                table = "qr_code_item";
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
                table = "gadget_item_you_tube";
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI:
                table = "youtube_channel";
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
                table = "youtube_channel_video";
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI:
                table = "news_gadget_item";
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI:
                table = "radio_item";
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
                table = "gotoweb_item";
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
                table = "employees_item";
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI:
                table = "goods_item";
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI:
                table = "blog_item";
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI:
                table = "twitter_item";
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
                table = "information_item";
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI:
                table = "photo_item";
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI:
                table = "flickr_item";
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
                table = "facebook_item";
                break;
            case MATCH_SUBGADGET_CONTENT_URI:
                table = "sub_gadget";
                break;
            case MATCH_GADGET_CONTENT_URI:
                table = "gadget";
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
                table = "key_value_saveable";
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
                table = "form_editor_item";
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
                table = "form_editor_select_options";
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI:
                table = "events_gadget_item";
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI:
                table = "links_item";
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
                table = "podcasts_item";
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
                table = "booking_item";
                break;
            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
                table = "take_away_item";
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI:
                table = "take_away_item_price";
                break;
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
                table = "take_away_item_subproduct";
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI:
                table = "take_away_item_cart";
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI:
                table = "countries_list";
                break;
            case MATCH_LOGINUSER_CONTENT_URI:
                table = "login_user";
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI:
                table = "forecast_item";
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI:
                table = "stamp_item";
                break;

            case MATCH_POIGADGETITEM_CONTENT_URI:
                table = "poi_item";
                break;

            case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
                table = "poi_stored_geofece";
                break;

            case MATCH_APPCONTENT_CONTENT_URI:
                table = "app_content";
                break;

            case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
                table = "app_status";
                break;

            case MATCH_BANNER_CONTENT_URI:
                table = "banner_images";
                break;

            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
                table = "form_editor_conditional_logic";
                break;

            case MATCH_CUSTOMFIELD_CONTENT_URI:
                table = "custom_fields";
                break;

            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
                table = "custom_end_user_fields";
                break;

            case MATCH_FLICKRITEM_URI:
                table = "flickr_data_items";
                break;

            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
                table = "form_editor_keep_after_submit";
                break;

            case MATCH_NEWSITEM_CONTENT_URI:
                table = "news_items";
                break;

            case MATCH_ISSUANCE_CONTENT_URI:
                table = "stamp_history_items";
                break;


            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
                table = "twitter_users";
                break;

            // Unknown URIs, item URIs and view URIs all end here, before any database work starts.
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Read once for the whole batch. A biMode of "INSERT" or "REPLACE" overrides the default;
        // any other non-empty text makes valueOf throw IllegalArgumentException before the
        // transaction begins, and the name is case-sensitive, so "replace" fails as well.
        BulkInsertConflictMode conflict = UriBuilder.getBulkInsertConflictMode(uri, defaultBulkInsertConflictMode);
        // Counts only rows whose insert returned a row id, so with mode INSERT a row clashing with
        // an existing key is skipped and the result can be lower than valuesAr.length.
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction around the whole loop: the rows are committed together, and an exception
        // thrown from the loop rolls all of them back.
        db.beginTransaction();
        // Compiles the insert statement for this table once and reuses it for every row; it has to
        // be closed, which the finally block does before ending the transaction.
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, table);
        try {
            // A null array throws NullPointerException here, inside the try, so nothing is
            // committed. An empty array inserts nothing, commits, still notifies, and the method
            // returns 0.
            for (ContentValues values : valuesAr) {
                long id;
                // REPLACE removes any row whose unique key clashes before inserting, so sending
                // the same rows again refreshes them instead of failing.
                if (conflict == BulkInsertConflictMode.REPLACE) {
                    id = insertHelper.replace(values);
                } else {
                    id = insertHelper.insert(values);
                }
                // -1 marks a failed row; it is left out of the count and the loop moves on to the
                // next row instead of stopping.
                if (id != -1) count++;
            }
            db.setTransactionSuccessful();
        } finally {
            // The helper is closed before endTransaction so its compiled statement is released
            // while the transaction is still open, on both the success and the exception path.
            insertHelper.close();
            db.endTransaction();
        }
        // Sent once for the whole batch and only after endTransaction, so observers that re-query
        // see the committed rows; a no-notify fragment suppresses it.
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (matcher.match(uri)) {
            // bulkInsert, insert, update and delete each keep their own copy of this table
            // mapping; a table missing from one switch makes only that operation throw for its URI
            // while the others still work.
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
                table = "contacts_and_socials";
                break;
            case MATCH_TAG_CONTENT_URI:
                table = "tags";
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
                table = "about_us_item";
                break;
            case MATCH_LOCATIONS_CONTENT_URI:
                table = "about_us_locations";
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI:
                table = "qr_code_item";
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
                table = "gadget_item_you_tube";
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI:
                table = "youtube_channel";
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
                table = "youtube_channel_video";
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI:
                table = "news_gadget_item";
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI:
                table = "radio_item";
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
                table = "gotoweb_item";
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
                table = "employees_item";
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI:
                table = "goods_item";
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI:
                table = "blog_item";
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI:
                table = "twitter_item";
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
                table = "information_item";
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI:
                table = "photo_item";
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI:
                table = "flickr_item";
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
                table = "facebook_item";
                break;
            // As in bulkInsert, only directory URIs reach a table here; posting to an item URI
            // such as ".../sub_gadget/3" throws instead of inserting with that id.
            case MATCH_SUBGADGET_CONTENT_URI:
                table = "sub_gadget";
                break;
            case MATCH_GADGET_CONTENT_URI:
                table = "gadget";
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
                table = "key_value_saveable";
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
                table = "form_editor_item";
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
                table = "form_editor_select_options";
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI:
                table = "events_gadget_item";
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI:
                table = "links_item";
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
                table = "podcasts_item";
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
                table = "booking_item";
                break;
            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
                table = "take_away_item";
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI:
                table = "take_away_item_price";
                break;
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
                table = "take_away_item_subproduct";
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI:
                table = "take_away_item_cart";
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI:
                table = "countries_list";
                break;
            case MATCH_LOGINUSER_CONTENT_URI:
                table = "login_user";
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI:
                table = "forecast_item";
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI:
                table = "stamp_item";
                break;

            case MATCH_POIGADGETITEM_CONTENT_URI:
                table = "poi_item";
                break;

            case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
                table = "poi_stored_geofece";
                break;

            case MATCH_APPCONTENT_CONTENT_URI:
                table = "app_content";
                break;

            case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
                table = "app_status";
                break;

            case MATCH_BANNER_CONTENT_URI:
                table = "banner_images";
                break;

            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
                table = "form_editor_conditional_logic";
                break;

            case MATCH_CUSTOMFIELD_CONTENT_URI:
                table = "custom_fields";
                break;

            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
                table = "custom_end_user_fields";
                break;

            case MATCH_FLICKRITEM_URI:
                table = "flickr_data_items";
                break;

            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
                table = "form_editor_keep_after_submit";
                break;

            case MATCH_NEWSITEM_CONTENT_URI:
                table = "news_items";
                break;

            case MATCH_ISSUANCE_CONTENT_URI:
                table = "stamp_history_items";
                break;


            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
                table = "twitter_users";
                break;

            // Unknown, item and view URIs end here before the database is touched.
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // icMode, when present and numeric, is taken as one of SQLiteDatabase's CONFLICT_* ints,
        // for example "4" for CONFLICT_IGNORE; a non-numeric value is logged and the default
        // CONFLICT_REPLACE is used.
        int conflictMode = UriBuilder.getInsertConflictMode(uri, defaultInsertConflictMode);
        // Returns the new row id, or -1 when the insert fails; with CONFLICT_IGNORE a clashing row
        // is not inserted and -1 comes back as well.
        long id = dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values, conflictMode);
        // Observers are told about the directory URI the caller passed, not about the new row's
        // URI.
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        // Adds the id as a new path segment to the request URI, so ".../tags" with id 12 gives
        // ".../tags/12", and a failed insert gives ".../tags/-1".
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;
        // Unlike query, the item cases write the id into the SQL text with composeIdSelection
        // instead of binding it, so selectionArgs passes through unchanged and must match only the
        // caller's own "?" placeholders.
        switch (matcher.match(uri)) {
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
                table = "contacts_and_socials";
                break;
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
                table = "contacts_and_socials";
                // For example, selection "a = ?" on ".../contacts_and_socials/5" becomes
                // "_id=5 AND (a = ?)".
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAG_CONTENT_URI:
                table = "tags";
                break;
            case MATCH_TAG_CONTENT_URI_ITEM:
                table = "tags";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
                table = "about_us_item";
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
                table = "about_us_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_LOCATIONS_CONTENT_URI:
                table = "about_us_locations";
                break;
            case MATCH_LOCATIONS_CONTENT_URI_ITEM:
                table = "about_us_locations";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI:
                table = "qr_code_item";
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
                table = "qr_code_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
                table = "gadget_item_you_tube";
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
                table = "gadget_item_you_tube";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI:
                table = "youtube_channel";
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
                table = "youtube_channel";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
                table = "youtube_channel_video";
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
                table = "youtube_channel_video";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI:
                table = "news_gadget_item";
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
                table = "news_gadget_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI:
                table = "radio_item";
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
                table = "radio_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
                table = "gotoweb_item";
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
                table = "gotoweb_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
                table = "employees_item";
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
                table = "employees_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI:
                table = "goods_item";
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
                table = "goods_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI:
                table = "blog_item";
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
                table = "blog_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI:
                table = "twitter_item";
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
                table = "twitter_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
                table = "information_item";
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
                table = "information_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI:
                table = "photo_item";
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
                table = "photo_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI:
                table = "flickr_item";
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
                table = "flickr_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
                table = "facebook_item";
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
                table = "facebook_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            // update has no case for subgadget_with_gadget or the other view codes, so writes
            // through a view URI throw; changes must go through the underlying table's URI.
            case MATCH_SUBGADGET_CONTENT_URI:
                table = "sub_gadget";
                break;
            case MATCH_SUBGADGET_CONTENT_URI_ITEM:
                table = "sub_gadget";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_GADGET_CONTENT_URI:
                table = "gadget";
                break;
            case MATCH_GADGET_CONTENT_URI_ITEM:
                table = "gadget";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
                table = "key_value_saveable";
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
                table = "key_value_saveable";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
                table = "form_editor_item";
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
                table = "form_editor_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
                table = "form_editor_select_options";
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
                table = "form_editor_select_options";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI:
                table = "events_gadget_item";
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
                table = "events_gadget_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI:
                table = "links_item";
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
                table = "links_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
                table = "podcasts_item";
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
                table = "podcasts_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
                table = "booking_item";
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
                table = "booking_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
                table = "take_away_item";
                break;
            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
                table = "take_away_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI:
                table = "take_away_item_price";
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
                table = "take_away_item_price";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
                table = "take_away_item_subproduct";
                break;
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
                table = "take_away_item_subproduct";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI:
                table = "take_away_item_cart";
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
                table = "take_away_item_cart";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI:
                table = "countries_list";
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
                table = "countries_list";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_LOGINUSER_CONTENT_URI:
                table = "login_user";
                break;
            case MATCH_LOGINUSER_CONTENT_URI_ITEM:
                table = "login_user";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI:
                table = "forecast_item";
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
                table = "forecast_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI:
                table = "stamp_item";
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
                table = "stamp_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_POIGADGETITEM_CONTENT_URI:
                table = "poi_item";
                break;
            case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
                table = "poi_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
                table = "poi_stored_geofece";
                break;
            case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
                table = "poi_stored_geofece";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_APPCONTENT_CONTENT_URI:
                table = "app_content";
                break;
            case MATCH_APPCONTENT_CONTENT_URI_ITEM:
                table = "app_content";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
                table = "app_status";
                break;
            case MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM:
                table = "app_status";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_BANNER_CONTENT_URI:
                table = "banner_images";
                break;
            case MATCH_BANNER_CONTENT_URI_ITEM:
                table = "banner_images";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
                table = "form_editor_conditional_logic";
                break;
            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
                table = "form_editor_conditional_logic";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_CUSTOMFIELD_CONTENT_URI:
                table = "custom_fields";
                break;
            case MATCH_CUSTOMFIELD_CONTENT_URI_ITEM:
                table = "custom_fields";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
                table = "custom_end_user_fields";
                break;
            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM:
                table = "custom_end_user_fields";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_FLICKRITEM_URI:
                table = "flickr_data_items";
                break;
            case MATCH_FLICKRITEM_URI_ITEM:
                table = "flickr_data_items";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
                table = "form_editor_keep_after_submit";
                break;
            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
                table = "form_editor_keep_after_submit";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_NEWSITEM_CONTENT_URI:
                table = "news_items";
                break;
            case MATCH_NEWSITEM_CONTENT_URI_ITEM:
                table = "news_items";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_ISSUANCE_CONTENT_URI:
                table = "stamp_history_items";
                break;
            case MATCH_ISSUANCE_CONTENT_URI_ITEM:
                table = "stamp_history_items";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;


            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
                table = "twitter_users";
                break;
            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
                table = "twitter_users";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;


            // Unknown URIs and view URIs end here without any row being changed.
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Without a selection, a directory URI updates every row in the table. The count is the
        // number of rows changed, 0 when none matched.
        int count = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        // Notifies even when count is 0, so observers may re-query after an update that changed
        // nothing.
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        // Same table mapping as update; an item URI narrows the delete to that _id through
        // composeIdSelection.
        switch (matcher.match(uri)) {
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
                table = "contacts_and_socials";
                break;
            // The id is joined with AND, so a caller's selection can only narrow the delete
            // further and never reaches rows other than the one named in the URI.
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
                table = "contacts_and_socials";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAG_CONTENT_URI:
                table = "tags";
                break;
            case MATCH_TAG_CONTENT_URI_ITEM:
                table = "tags";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
                table = "about_us_item";
                break;
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
                table = "about_us_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_LOCATIONS_CONTENT_URI:
                table = "about_us_locations";
                break;
            case MATCH_LOCATIONS_CONTENT_URI_ITEM:
                table = "about_us_locations";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI:
                table = "qr_code_item";
                break;
            case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
                table = "qr_code_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
                table = "gadget_item_you_tube";
                break;
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
                table = "gadget_item_you_tube";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI:
                table = "youtube_channel";
                break;
            case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
                table = "youtube_channel";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
                table = "youtube_channel_video";
                break;
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
                table = "youtube_channel_video";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI:
                table = "news_gadget_item";
                break;
            case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
                table = "news_gadget_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI:
                table = "radio_item";
                break;
            case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
                table = "radio_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
                table = "gotoweb_item";
                break;
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
                table = "gotoweb_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
                table = "employees_item";
                break;
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
                table = "employees_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI:
                table = "goods_item";
                break;
            case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
                table = "goods_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI:
                table = "blog_item";
                break;
            case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
                table = "blog_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI:
                table = "twitter_item";
                break;
            case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
                table = "twitter_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
                table = "information_item";
                break;
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
                table = "information_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI:
                table = "photo_item";
                break;
            case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
                table = "photo_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI:
                table = "flickr_item";
                break;
            case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
                table = "flickr_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
                table = "facebook_item";
                break;
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
                table = "facebook_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            // As in update, no view code has a case here, so deleting through a view URI throws.
            case MATCH_SUBGADGET_CONTENT_URI:
                table = "sub_gadget";
                break;
            case MATCH_SUBGADGET_CONTENT_URI_ITEM:
                table = "sub_gadget";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_GADGET_CONTENT_URI:
                table = "gadget";
                break;
            case MATCH_GADGET_CONTENT_URI_ITEM:
                table = "gadget";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
                table = "key_value_saveable";
                break;
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
                table = "key_value_saveable";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
                table = "form_editor_item";
                break;
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
                table = "form_editor_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
                table = "form_editor_select_options";
                break;
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
                table = "form_editor_select_options";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI:
                table = "events_gadget_item";
                break;
            case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
                table = "events_gadget_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI:
                table = "links_item";
                break;
            case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
                table = "links_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
                table = "podcasts_item";
                break;
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
                table = "podcasts_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
                table = "booking_item";
                break;
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
                table = "booking_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
                table = "take_away_item";
                break;
            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
                table = "take_away_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI:
                table = "take_away_item_price";
                break;
            case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
                table = "take_away_item_price";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
                table = "take_away_item_subproduct";
                break;
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
                table = "take_away_item_subproduct";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI:
                table = "take_away_item_cart";
                break;
            case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
                table = "take_away_item_cart";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI:
                table = "countries_list";
                break;
            case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
                table = "countries_list";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_LOGINUSER_CONTENT_URI:
                table = "login_user";
                break;
            case MATCH_LOGINUSER_CONTENT_URI_ITEM:
                table = "login_user";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI:
                table = "forecast_item";
                break;
            case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
                table = "forecast_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI:
                table = "stamp_item";
                break;
            case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
                table = "stamp_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_POIGADGETITEM_CONTENT_URI:
                table = "poi_item";
                break;
            case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
                table = "poi_item";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
                table = "poi_stored_geofece";
                break;
            case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
                table = "poi_stored_geofece";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_APPCONTENT_CONTENT_URI:
                table = "app_content";
                break;
            case MATCH_APPCONTENT_CONTENT_URI_ITEM:
                table = "app_content";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
                table = "app_status";
                break;
            case MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM:
                table = "app_status";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_BANNER_CONTENT_URI:
                table = "banner_images";
                break;
            case MATCH_BANNER_CONTENT_URI_ITEM:
                table = "banner_images";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
                table = "form_editor_conditional_logic";
                break;
            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
                table = "form_editor_conditional_logic";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_CUSTOMFIELD_CONTENT_URI:
                table = "custom_fields";
                break;
            case MATCH_CUSTOMFIELD_CONTENT_URI_ITEM:
                table = "custom_fields";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
                table = "custom_end_user_fields";
                break;
            case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM:
                table = "custom_end_user_fields";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_FLICKRITEM_URI:
                table = "flickr_data_items";
                break;
            case MATCH_FLICKRITEM_URI_ITEM:
                table = "flickr_data_items";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
                table = "form_editor_keep_after_submit";
                break;
            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
                table = "form_editor_keep_after_submit";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_NEWSITEM_CONTENT_URI:
                table = "news_items";
                break;
            case MATCH_NEWSITEM_CONTENT_URI_ITEM:
                table = "news_items";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_ISSUANCE_CONTENT_URI:
                table = "stamp_history_items";
                break;
            case MATCH_ISSUANCE_CONTENT_URI_ITEM:
                table = "stamp_history_items";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;


            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
                table = "twitter_users";
                break;
            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
                table = "twitter_users";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;


            // Unknown URIs and view URIs end here before anything is deleted.
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // A null selection on a directory URI deletes every row in the table; the count is the
        // number of rows removed.
        int count = dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        // The URI is notified as given: deleting through ".../tags/5" notifies that item URI, and
        // a cursor from a ".../tags" query hears it too because its observer covers descendants.
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        return count;
    }

    /**
     * Notifies observers of this URI with no sync adapter flag.
     */
    public static void notifyUri(ContentResolver cr, Uri uri) {
        // The null observer means no observer is skipped, so the caller's own observer on this URI
        // is called as well.
        cr.notifyChange(uri, null);
    }

    /**
     * Kept for callers of the older name; gives the same answer as UriBuilder.isIgnoreNotify.
     */
    @Deprecated
    protected static boolean ignoreNotify(Uri uri) {
        return UriBuilder.isIgnoreNotify(uri);
    }

    /**
     * The get-prefixed methods below are deprecated twins: each builds exactly the same URI as its
     * non-prefixed counterpart.
     */
    @Deprecated
    public static Uri getContentUri(String path) {
        return getUriBuilder().append(path).build();
    }

    /**
     * An empty or null path adds no segment, so contentUri("") returns a URI equal to BASE_URI.
     */
    public static Uri contentUri(String path) {
        return getUriBuilder().append(path).build();
    }

    @Deprecated
    public static Uri getContentUri(String path, long id) {
        return getUriBuilder().append(path).append(id).build();
    }

    public static Uri contentUri(String path, long id) {
        return getUriBuilder().append(path).append(id).build();
    }

    @Deprecated
    public static Uri getContentUri(String path, String id) {
        return getUriBuilder().append(path).append(id).build();
    }

    /**
     * The id is added as text; the matcher's "#" pattern accepts it only if it is all digits, and
     * an empty or null id adds nothing, leaving the directory URI.
     */
    public static Uri contentUri(String path, String id) {
        return getUriBuilder().append(path).append(id).build();
    }

    @Deprecated
    public static Uri getNoNotifyContentUri(String path) {
        return getUriBuilder().append(path).noNotify().build();
    }

    /**
     * Adds the "no-notify" fragment, so writes through this URI skip notifyChange; a query on it
     * still registers its cursor for the URI.
     */
    public static Uri contentUriNoNotify(String path) {
        return getUriBuilder().append(path).noNotify().build();
    }

    @Deprecated
    public static Uri getNoNotifyContentUri(String path, long id) {
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    public static Uri contentUriNoNotify(String path, long id) {
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    public static Uri contentUriNoNotify(String path, String id) {
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    @Deprecated
    public static Uri getContentUriGroupBy(String path, String groupBy) {
        return getUriBuilder().append(path).groupBy(groupBy).build();
    }

    /**
     * The groupBy text becomes the SQL GROUP BY clause in query; insert, update, delete and
     * bulkInsert ignore it.
     */
    public static Uri contentUriGroupBy(String path, String groupBy) {
        return getUriBuilder().append(path).groupBy(groupBy).build();
    }

    @Deprecated
    public static Uri getContentWithLimitUri(String path, int limit) {
        return getUriBuilder().append(path).limit(limit).build();
    }

    /**
     * Appends limit=<n>, which query passes to SQLite as LIMIT, so 20 gives at most 20 rows; the
     * write operations ignore it.
     */
    public static Uri contentUriWithLimit(String path, int limit) {
        return getUriBuilder().append(path).limit(limit).build();
    }

    /**
     * conflictResolution should be one of SQLiteDatabase's CONFLICT_* ints; only insert reads it,
     * bulkInsert goes by biMode instead.
     */
    public static Uri contentUriInsertNoNotify(String path, int conflictResolution) {
        return getUriBuilder().append(path).noNotify().insertConflictMode(conflictResolution).build();
    }

    public static Uri contentUriInsert(String path, int conflictResolution) {
        return getUriBuilder().append(path).insertConflictMode(conflictResolution).build();
    }

    /**
     * Carries the mode by its enum name, as in biMode=INSERT, which bulkInsert reads back with
     * valueOf.
     */
    public static Uri contentUriBulkInsertNoNotify(String path, BulkInsertConflictMode conflict) {
        return getUriBuilder().append(path).noNotify().bulkInsertMode(conflict).build();
    }

    public static Uri contentUriBulkInsert(String path, BulkInsertConflictMode conflict) {
        return getUriBuilder().append(path).bulkInsertMode(conflict).build();
    }

    /**
     * Each call starts a new builder from BASE_URI, so one caller's chained changes never leak
     * into another's URI.
     */
    public static UriBuilder getUriBuilder() {
        return new UriBuilder(BASE_URI);
    }

    /**
     * Collects path segments, query parameters and a fragment in an android.net.Uri.Builder, which
     * keeps those parts separately, so the order of append, limit and noNotify calls doesn't
     * change the result except among path segments. Its static readers are the provider's side of
     * the same format.
     */
    public static class UriBuilder {
        /**
         * Keys read back by query, insert and bulkInsert; changing one here breaks URIs that were
         * built with the old key and kept.
         */
        public static final String QUERY_LIMIT = "limit";
        public static final String QUERY_GROUP_BY = "groupBy";
        public static final String QUERY_INSERT_CONFLICT_MODE = "icMode";
        public static final String QUERY_BULK_INSERT_CONFLICT_MODE = "biMode";

        /**
         * Kept as the URI fragment rather than a query parameter; UriMatcher matches on authority
         * and path only, so the flag never changes which code a URI gets.
         */
        public static final String FRAGMENT_NO_NOTIFY = "no-notify";

        /**
         * Mutable: every chained call changes this one builder, and raw() hands the same object
         * out.
         */
        private Uri.Builder builder;

        public UriBuilder(Uri uri) {
            // buildUpon starts from the URI's existing path, query and fragment, so options
            // already on uri are kept and new ones are added to them.
            this.builder = uri.buildUpon();
        }

        public UriBuilder(String uri) {
            // Parses the string first and then behaves like the Uri constructor.
            this.builder = Uri.parse(uri).buildUpon();
        }

        public UriBuilder append(String path) {
            // An empty or null path is skipped, so passing "" leaves the URI unchanged instead of
            // adding an empty segment.
            if (!TextUtils.isEmpty(path)) {
                builder.appendPath(path);
            }
            return this;
        }

        public UriBuilder append(long id) {
            // Always adds a segment, negative ids included: -1 gives ".../-1", which the
            // digit-only "#" pattern doesn't match.
            builder.appendPath(String.valueOf(id));
            return this;
        }

        public UriBuilder noNotify() {
            // Sets the fragment, replacing any fragment already there; a URI holds only one.
            builder.fragment(FRAGMENT_NO_NOTIFY);
            return this;
        }

        public UriBuilder limit(int limit) {
            // Calling it twice adds a second limit parameter, and getQueryParameter reads back
            // only the first one.
            builder.appendQueryParameter(QUERY_LIMIT, String.valueOf(limit));
            return this;
        }

        public UriBuilder insertConflictMode(int conflictMode) {
            // Stored as the decimal text of the int, which getInsertConflictMode parses back with
            // Integer.parseInt.
            builder.appendQueryParameter(QUERY_INSERT_CONFLICT_MODE, String.valueOf(conflictMode));
            return this;
        }

        public UriBuilder bulkInsertMode(BulkInsertConflictMode conflict) {
            // Uses name() so the text matches what valueOf expects on the reading side; a null
            // conflict throws NullPointerException here.
            builder.appendQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE, conflict.name());
            return this;
        }

        public UriBuilder groupBy(String groupBy) {
            // The text reaches the GROUP BY clause as written, so groupBy("name") makes query
            // group by that column.
            builder.appendQueryParameter(QUERY_GROUP_BY, groupBy);
            return this;
        }

        public Uri build() {
            // Can be called more than once; later changes to the builder appear only in later
            // builds.
            return builder.build();
        }

        public Uri.Builder raw() {
            // Changes made through the returned builder become part of this UriBuilder's next
            // build().
            return builder;
        }

        public static boolean isIgnoreNotify(Uri uri) {
            // True only for the exact fragment "no-notify"; any other fragment, or none at all,
            // means observers are notified.
            return FRAGMENT_NO_NOTIFY.equals(uri.getFragment());
        }

        public static BulkInsertConflictMode getBulkInsertConflictMode(Uri uri, BulkInsertConflictMode defValue) {
            // getQueryParameter returns the decoded value, or null when the parameter is absent,
            // and isEmpty treats null like an empty string.
            String mode = uri.getQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE);
            if (!TextUtils.isEmpty(mode)) {
                // valueOf is case-sensitive and throws IllegalArgumentException for unknown names,
                // so "insert" fails while "INSERT" works; nothing here catches it, so the
                // exception reaches bulkInsert's caller.
                defValue = BulkInsertConflictMode.valueOf(mode);
            }
            return defValue;
        }

        public static int getInsertConflictMode(Uri uri, int defValue) {
            String mode = uri.getQueryParameter(QUERY_INSERT_CONFLICT_MODE);
            if (!TextUtils.isEmpty(mode)) {
                try {
                    // icMode=4 gives 4; the value isn't checked against the CONFLICT_* range and
                    // goes to insertWithOnConflict as it is.
                    defValue = Integer.parseInt(mode);
                } catch (NumberFormatException e) {
                    // A bad number only logs; defValue is kept, so the insert still runs with the
                    // provider's default mode.
                    Log.e(TAG, "getInsertConflict parse mode error", e);
                }
            }
            return defValue;
        }

        public static String getLimit(Uri uri) {
            // Null when absent, which query passes on as no LIMIT.
            return uri.getQueryParameter(QUERY_LIMIT);
        }

        public static String getGroupBy(Uri uri) {
            // Null when absent, which query passes on as no GROUP BY.
            return uri.getQueryParameter(QUERY_GROUP_BY);
        }

        /**
         * Unlike AppProvider.contentUri, these start from an existing URI and keep its path,
         * parameters and fragment: contentUri(contentUri("tags"), 5) gives .../tags/5.
         */
        public static Uri contentUri(Uri uri, long id) {
            return new UriBuilder(uri).append(id).build();
        }

        public static Uri contentUri(Uri uri, String id) {
            return new UriBuilder(uri).append(id).build();
        }

        /**
         * Marks an already built URI as no-notify without touching its path or parameters.
         */
        public static Uri contentUriNoNotify(Uri uri) {
            return new UriBuilder(uri).noNotify().build();
        }

        public static Uri contentUriNoNotify(Uri uri, long id) {
            return new UriBuilder(uri).append(id).noNotify().build();
        }

        public static Uri contentUriNoNotify(Uri uri, String id) {
            return new UriBuilder(uri).append(id).noNotify().build();
        }

        /**
         * Adds a limit to an existing URI; a limit already on it stays first and wins when query
         * reads it.
         */
        public static Uri contentUriWithLimit(Uri uri, int limit) {
            return new UriBuilder(uri).limit(limit).build();
        }

        public static Uri contentUriGroupBy(Uri uri, String groupBy) {
            return new UriBuilder(uri).groupBy(groupBy).build();
        }

        /**
         * Both the fragment and icMode end up on the same URI, so insert uses the given conflict
         * mode and sends no notification.
         */
        public static Uri contentUriInsertNoNotify(Uri uri, int conflictResolution) {
            return new UriBuilder(uri).noNotify().insertConflictMode(conflictResolution).build();
        }

        public static Uri contentUriInsert(Uri uri, int conflictResolution) {
            return new UriBuilder(uri).insertConflictMode(conflictResolution).build();
        }

        /**
         * bulkInsert reads biMode and the fragment independently, so this URI inserts with the
         * given mode and stays silent.
         */
        public static Uri contentUriBulkInsertNoNotify(Uri uri, BulkInsertConflictMode conflict) {
            return new UriBuilder(uri).noNotify().bulkInsertMode(conflict).build();
        }

        public static Uri contentUriBulkInsert(Uri uri, BulkInsertConflictMode conflict) {
            return new UriBuilder(uri).bulkInsertMode(conflict).build();
        }

    }

    /**
     * Puts the id into the SQL text instead of binding it, so selectionArgs needs no extra entry.
     * Example: ("a = ?", "5", "_id") gives "_id=5 AND (a = ?)", and a null or empty selection
     * gives "_id=5". The item cases pass the URI's last path segment, which the "#" pattern limits
     * to digits.
     */
    public static String composeIdSelection(String originalSelection, String id, String idColumn) {
        StringBuffer sb = new StringBuffer();
        sb.append(idColumn).append('=').append(id);
        if (!TextUtils.isEmpty(originalSelection)) {
            // The brackets keep an OR in the caller's clause from escaping the id test: "a=1 OR
            // b=2" becomes "_id=5 AND (a=1 OR b=2)".
            sb.append(" AND (").append(originalSelection).append(')');
        }
        return sb.toString();
    }

    /**
     * Joins two clauses with AND, bracketing each one. An empty side returns the other side
     * unchanged, so ("", "_id = ?") gives "_id = ?". When both are empty, addedWhere is returned,
     * which may be null.
     */
    public static String concatenateWhere(String originalWhere, String addedWhere) {
        if (TextUtils.isEmpty(originalWhere)) {
            return addedWhere;
        }
        if (TextUtils.isEmpty(addedWhere)) {
            return originalWhere;
        }
        // The brackets keep precedence intact: "a = ? OR b = ?" joined with "_id = ?" becomes "(a
        // = ? OR b = ?) AND (_id = ?)", so the added clause always restricts the result.
        return "(" + originalWhere + ") AND (" + addedWhere + ")";
    }

    /**
     * Keeps the caller's arguments first so they line up with the caller's placeholders, which
     * concatenateWhere also puts first. When either side is null or empty the other array itself
     * is returned, not a copy, and two nulls give null.
     */
    public static String[] appendSelectionArgs(String[] originalValues, String[] newValues) {
        if (originalValues == null || originalValues.length == 0) {
            return newValues;
        }
        if (newValues == null || newValues.length == 0) {
            return originalValues;
        }
        // Example: ["x"] and ["5"] give a new two-element array ["x", "5"], leaving both inputs
        // untouched.
        String[] result = new String[originalValues.length + newValues.length];
        System.arraycopy(originalValues, 0, result, 0, originalValues.length);
        System.arraycopy(newValues, 0, result, originalValues.length, newValues.length);
        return result;
    }
}
