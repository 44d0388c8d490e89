/*
 * A RoboSpice request that fetches one DataStore.TakeAwayGadgetItem through the Retrofit API off
 * the main thread and returns it without writing it locally, unlike the page request that fills
 * take_away_item.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Gets one take-away catalogue item by its id.
 */
public class TakeAwayGadgetItemRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem, AppmakerstoreApi> {
    private final long gadgetId;
    private final long itemId;

    public TakeAwayGadgetItemRequest(Context context, long gadgetId, long itemId) {
        super(DataStore.TakeAwayGadgetItem.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        this.itemId = itemId;
    }

    @Override
    public DataStore.TakeAwayGadgetItem loadDataFromNetwork() {
        // This runs on RoboSpice's worker thread, so the blocking call is made directly here.
        return getService().getTakeAwayItem(gadgetId, itemId);
    }
}
