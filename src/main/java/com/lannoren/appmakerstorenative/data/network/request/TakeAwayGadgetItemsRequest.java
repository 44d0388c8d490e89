/*
 * Fetches one page of a catalogue node's children through the Retrofit API. Still on RoboSpice's
 * worker thread, it turns each entry with no products of its own, together with its per-size
 * prices, into ContentValues rows and bulk-inserts them through AppProvider. Item rows go to
 * take_away_item first, then price rows to take_away_item_price, each in one bulkInsert call. The
 * listener receives the whole page unchanged, including the entries that were not stored.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets a page of the children of a take-away catalogue item, and stores its products with their
 * sized prices in take_away_item and take_away_item_price, where the search finds them.
 */
public class TakeAwayGadgetItemsRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper, AppmakerstoreApi> {
    private final Context context;
    private final long gadgetId;
    private final long parentId;
    private final int page;

    public TakeAwayGadgetItemsRequest(Context context, long gadgetId, long parentId, int page) {
        super(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper.class, AppmakerstoreApi.class);
        this.context = context.getApplicationContext();
        this.gadgetId = gadgetId;
        this.parentId = parentId;
        this.page = page;
    }

    @Override
    public DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper loadDataFromNetwork() {
        DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper wrapper =
                getService().getTakeAwayItems(gadgetId, parentId, page);
        List<ContentValues> items = new ArrayList<>();
        List<ContentValues> prices = new ArrayList<>();
        for (DataStore.TakeAwayGadgetItem item : wrapper.items) {
            // Entries whose getProductsCount() is above zero are not stored; only entries
            // reporting zero become rows, and skipped entries still reach the listener inside
            // wrapper.
            if (item.getProductsCount() > 0) {
                continue;
            }
            ContentValues row = new ContentValues();
            row.put("_id", item.getId());
            row.put("gadget_id", gadgetId);
            row.put("name", item.getName());
            row.put("price", item.getPrice());
            items.add(row);
            // An item without sized prices stores only its base price; a null list is skipped
            // rather than iterated.
            if (item.getPricedSizes() != null) {
                for (DataStore.TakeAwayPrice size : item.getPricedSizes()) {
                    ContentValues price = new ContentValues();
                    price.put("_id", size.id);
                    // item_id repeats the product row's _id, so all price rows of one product
                    // share that value.
                    price.put("item_id", item.getId());
                    price.put("name", size.name);
                    price.put("price", size.price);
                    prices.add(price);
                }
            }
        }
        ContentResolver resolver = context.getContentResolver();
        resolver.bulkInsert(AppProvider.contentUri("take_away_item"), items.toArray(new ContentValues[0]));
        resolver.bulkInsert(AppProvider.contentUri("take_away_item_price"), prices.toArray(new ContentValues[0]));
        return wrapper;
    }
}
