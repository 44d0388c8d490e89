/*
 * A RoboSpice request that asks the Retrofit API for the neighbour of a take-away product, turning
 * the boolean direction into the string the API method takes, and returns that
 * DataStore.TakeAwayGadgetItem as received.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Gets the product after (next) or before the given one in its category.
 */
public class TakeAwayNextItemRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem, AppmakerstoreApi> {
    private final long gadgetId;
    private final long itemId;
    private final boolean next;

    public TakeAwayNextItemRequest(Context context, long gadgetId, long itemId, boolean next) {
        super(DataStore.TakeAwayGadgetItem.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        this.itemId = itemId;
        this.next = next;
    }

    @Override
    public DataStore.TakeAwayGadgetItem loadDataFromNetwork() {
        // true maps to "next" and false to "prev"; for example, itemId 5 with next false asks for
        // the item before 5.
        return getService().getTakeAwayNeighbourItem(gadgetId, itemId, next ? "next" : "prev");
    }
}
