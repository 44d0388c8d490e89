/*
 * Builds a settings tree of key-value rows for one gadget through the content provider, then
 * checks that the loader and its result read the tree back as nested objects, arrays and typed
 * leaves. Rows point to their parent by id, so each parent is inserted before its children.
 */
package com.lannoren.appmakerstorenative.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.lannoren.appmakerstorenative.data.DataStore.KeyValueSaveable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyValueSaveableTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Inserts one row and answers the id parsed from the returned URI; a parent id of 0 puts the
     * row at the top level.
     */
    private long node(long gadgetId, long parentId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("gadget_id", gadgetId);
        values.put("parent_id", parentId);
        values.put("key", key);
        values.put("value", value);
        return ContentUris.parseId(resolver.insert(AppProvider.contentUri("key_value_saveable"), values));
    }

    @Test
    public void readsBackTheSettingsTreeOfOneGadget() {
        long currency = node(7, 0, "currency", null);
        node(7, currency, "code", "EUR");
        long options = node(7, 0, "delivery_options", null);
        // Each option becomes a keyless element with its own name and price children, inserted in
        // order, which is why position 1 reads back as delivery with price 5.
        for (String[] option : new String[][]{{"pick_up", "0"}, {"delivery", "5"}}) {
            long element = node(7, options, null, null);
            node(7, element, "name", option[0]);
            node(7, element, "price", option[1]);
        }
        node(7, 0, "privacy_policy", "true");
        // A top-level row of gadget 8; the null asserted for it shows the loader keeps only the
        // rows of gadget 7.
        node(8, 0, "banner_is_on_main", "true");

        Cursor cursor = new KeyValueSaveable.Loader(RuntimeEnvironment.getApplication(), 7).loadInBackground();
        KeyValueSaveable.Result settings = new KeyValueSaveable.Result(cursor);
        // The cursor is closed before any lookup, so the result must hold everything it needs once
        // it is constructed.
        cursor.close();

        assertEquals("EUR", settings.get("currency").getAsChildrenObject().get("code").getAsString());
        List<KeyValueSaveable> delivery = settings.get("delivery_options").getAsChildrenArray();
        assertEquals(2, delivery.size());
        assertEquals("delivery", delivery.get(1).getAsChildrenObject().get("name").getAsString());
        // The price was stored as the string 5 and comes back as an integer.
        assertEquals(5, (int) delivery.get(1).getAsChildrenObject().get("price").getAsInteger());
        assertTrue(settings.get("privacy_policy").getAsBoolean());
        assertNull(settings.get("banner_is_on_main"));
    }
}
