/*
 * Exercises AppProvider through the application's ContentResolver, mostly on its tags table. The
 * URIs built by AppProvider's static helpers choose the behaviour: an item URI narrows to one _id,
 * and others add a row limit, a GROUP BY, a bulk insert conflict mode, or skip change
 * notification. Each test seeds its own rows with tag() and checks the counts returned. Two tests
 * also check that a failed batch leaves no row, and that views and unknown paths throw
 * IllegalArgumentException.
 */
package com.lannoren.appmakerstorenative.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lannoren.appmakerstorenative.data.AppProvider.BulkInsertConflictMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues tag(long id, long gadgetId, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("gadget_id", gadgetId);
        values.put("name", name);
        return values;
    }

    /**
     * An empty args array becomes null selection args, and the cursor is closed before the count
     * is returned.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void insertsAndQueriesByItemUriWithLimitAndGroupBy() {
        // The returned URI is the item URI for the inserted _id, here 5.
        Uri inserted = resolver.insert(AppProvider.contentUri("tags"), tag(5, 1, "five"));
        assertEquals(AppProvider.contentUri("tags", 5), inserted);
        resolver.insert(AppProvider.contentUri("tags"), tag(6, 1, "six"));
        resolver.insert(AppProvider.contentUri("tags"), tag(7, 2, "seven"));

        try (Cursor cursor = resolver.query(AppProvider.contentUri("tags", 6), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("six", cursor.getString(cursor.getColumnIndex("name")));
            assertFalse(cursor.moveToNext());
        }
        assertEquals(2, count(AppProvider.contentUriWithLimit("tags", 2), null));
        // Gadget ids 1, 1 and 2 make two groups, so two rows come back.
        assertEquals(2, count(AppProvider.contentUriGroupBy("tags", "gadget_id"), null));
    }

    @Test
    public void bulkInsertCountsRowsByConflictMode() {
        // Under REPLACE the second row with _id 1 replaces the first: all three rows count as
        // inserted, but two remain and "b" survives.
        ContentValues[] rows = {tag(1, 1, "a"), tag(1, 1, "b"), tag(2, 1, "c")};
        assertEquals(3, resolver.bulkInsert(AppProvider.contentUriBulkInsert("tags", BulkInsertConflictMode.REPLACE), rows));
        assertEquals(2, count(AppProvider.contentUri("tags"), null));
        assertEquals(1, count(AppProvider.contentUri("tags"), "name = ?", "b"));

        ContentValues[] clashing = {tag(2, 1, "d"), tag(3, 1, "e")};
        // Under INSERT the row with the clashing _id 2 is dropped without an exception, so only
        // "e" is counted and no "d" appears.
        assertEquals(1, resolver.bulkInsert(AppProvider.contentUriBulkInsert("tags", BulkInsertConflictMode.INSERT), clashing));
        assertEquals(0, count(AppProvider.contentUri("tags"), "name = ?", "d"));
    }

    @Test
    public void updatesAndDeletesByItemUriAndBySelection() {
        for (int i = 1; i <= 4; i++) {
            // gadget_id is i % 2, so ids 1 and 3 get gadget 1 and ids 2 and 4 get gadget 0.
            resolver.insert(AppProvider.contentUri("tags"), tag(i, i % 2, "t" + i));
        }
        ContentValues renamed = new ContentValues();
        renamed.put("name", "renamed");
        // The item id and the selection apply together: id 3 with gadget 1 matches one row, while
        // id 3 with gadget 0 matches nothing.
        assertEquals(1, resolver.update(AppProvider.contentUri("tags", 3), renamed, "gadget_id = ?", new String[]{"1"}));
        assertEquals(0, resolver.update(AppProvider.contentUri("tags", 3), renamed, "gadget_id = ?", new String[]{"0"}));
        assertEquals(2, resolver.update(AppProvider.contentUri("tags"), renamed, "gadget_id = ?", new String[]{"0"}));
        // Ids 2, 3 and 4 now carry the new name.
        assertEquals(3, count(AppProvider.contentUri("tags"), "name = ?", "renamed"));

        assertEquals(1, resolver.delete(AppProvider.contentUri("tags", 1), null, null));
        assertEquals(2, resolver.delete(AppProvider.contentUri("tags"), "gadget_id = ?", new String[]{"0"}));
        // Only id 3 is left once id 1 and the gadget 0 rows, 2 and 4, are deleted.
        assertEquals(1, count(AppProvider.contentUri("tags"), null));
    }

    @Test
    public void applyBatchRollsBackWhenAnOperationFails() throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(AppProvider.contentUri("tags")).withValues(tag(1, 1, "kept?")).build());
        operations.add(ContentProviderOperation.newInsert(AppProvider.contentUri("tags")).withValue("no_such_column", 1).build());
        try {
            resolver.applyBatch(AppProvider.AUTHORITY, operations);
            // fail() throws an AssertionError, which is an Error, so the catch below, which takes
            // Exception, does not swallow it.
            fail();
        } catch (Exception expected) {
            // the second insert fails
        }
        // No row left means the batch's first insert was undone as well.
        assertEquals(0, count(AppProvider.contentUri("tags"), null));
    }

    @Test
    public void noNotifyUrisNotifyNoObserver() {
        final List<Uri> changes = new ArrayList<>();
        // A null handler makes onChange run on the notifying thread, so changes can be read right
        // after each call; notifications for item URIs under tags count too.
        resolver.registerContentObserver(AppProvider.contentUri("tags"), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        resolver.insert(AppProvider.contentUriNoNotify("tags"), tag(1, 1, "quiet"));
        resolver.bulkInsert(AppProvider.contentUriBulkInsertNoNotify("tags", BulkInsertConflictMode.REPLACE), new ContentValues[]{tag(2, 1, "quiet")});
        assertTrue(changes.isEmpty());
        resolver.insert(AppProvider.contentUri("tags"), tag(3, 1, "loud"));
        // Only the plain insert notifies, and it does so once.
        assertEquals(1, changes.size());
    }

    @Test
    public void viewsAndUnknownPathsAreRefused() {
        // Both calls must throw IllegalArgumentException rather than return, or fail() ends the
        // test.
        try {
            resolver.insert(AppProvider.contentUri("take_away_price_view"), new ContentValues());
            fail();
        } catch (IllegalArgumentException expected) {
            // views are read only
        }
        try {
            resolver.query(AppProvider.contentUri("no_such_table"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // unknown path
        }
    }
}
