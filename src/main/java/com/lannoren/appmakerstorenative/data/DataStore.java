package com.lannoren.appmakerstorenative.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.util.LongSparseArray;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.entity.Image;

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
        /**
         * The gadget's settings, stored as its key_value_saveable tree.
         */
        public JsonObject settings;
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

    /**
     * An item of a take-away gadget's catalogue: a category (productsCount > 0) or a product. The
     * neighbours and the root item are links the screens set, not part of the server's answer.
     */
    public static class TakeAwayGadgetItem {
        private long id;
        private String name;
        private String subtitle;
        private String description;
        private String barcode1;
        private String barcode2;
        private String vendor;
        private String categoryName;
        private TakeAwayStatus status;
        private Image photo;
        private float price;
        private float initialPrice;
        private float discount;
        private List<TakeAwayPrice> pricedSizes;
        private List<TakeAwaySubProduct> subproducts;
        private int remainingQuantity;
        private boolean remainingQuantityNotLimited;
        private int remainingQuantityAlert;
        private int quantityInPack;
        private int productsCount;
        private Long addedWidgetId;
        private transient TakeAwayGadgetItem prevItem;
        private transient TakeAwayGadgetItem nextItem;
        private transient TakeAwayGadgetItem rootItem;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getDescription() {
            return description;
        }

        public String getBarcode1() {
            return barcode1;
        }

        public String getBarcode2() {
            return barcode2;
        }

        public String getVendor() {
            return vendor;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public TakeAwayStatus getStatus() {
            return status;
        }

        public Image getPhoto() {
            return photo;
        }

        public float getPrice() {
            return price;
        }

        public float getInitialPrice() {
            return initialPrice;
        }

        public float getDiscount() {
            return discount;
        }

        public List<TakeAwayPrice> getPricedSizes() {
            return pricedSizes;
        }

        public List<TakeAwaySubProduct> getSubproducts() {
            return subproducts;
        }

        public int getRemainingQuantity() {
            return remainingQuantity;
        }

        public boolean isRemainingQuantityNotLimited() {
            return remainingQuantityNotLimited;
        }

        public int getRemainingQuantityAlert() {
            return remainingQuantityAlert;
        }

        public int getQuantityInPack() {
            return quantityInPack;
        }

        public int getProductsCount() {
            return productsCount;
        }

        /**
         * The gadget the product was added from, when that is another gadget.
         */
        public Long getAddedWidgetId() {
            return addedWidgetId;
        }

        public TakeAwayGadgetItem getPrevItem() {
            return prevItem;
        }

        public void setPrevItem(TakeAwayGadgetItem prevItem) {
            this.prevItem = prevItem;
        }

        public TakeAwayGadgetItem getNextItem() {
            return nextItem;
        }

        public void setNextItem(TakeAwayGadgetItem nextItem) {
            this.nextItem = nextItem;
        }

        public TakeAwayGadgetItem getRootItem() {
            return rootItem;
        }

        public void setRootItem(TakeAwayGadgetItem rootItem) {
            this.rootItem = rootItem;
        }

        public static class TakeAwayStatus {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * A page of catalogue items.
         */
        public static class TakeAwayGadgetItemWrapper {
            public List<TakeAwayGadgetItem> items;
        }
    }

    /**
     * A priced choice: a size of a product, or a choice of a sub-product.
     */
    public static class TakeAwayPrice {
        public long id;
        public String name;
        public float price;
    }

    /**
     * A group of choices offered with a product; a limited group takes one choice at most.
     */
    public static class TakeAwaySubProduct {
        public String name;
        public boolean limited;
        public List<TakeAwayPrice> children;
    }
}
