/*
 * A RoboSpice request that removes one cart entry through the Retrofit API, named by an item type
 * string and an id; it returns null on success, so only a thrown error tells the listener anything
 * beyond completion.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Removes an item (a product, a sized product or a sub-product) from the cart.
 */
public class TakeAwayRemoveItemFromCartRequest extends RetrofitSpiceRequest<Void, AppmakerstoreApi> {
    private final long gadgetId;
    /**
     * Passed to the service unchanged; it says which kind of cart entry itemId refers to.
     */
    private final String itemType;
    private final long itemId;

    public TakeAwayRemoveItemFromCartRequest(Context context, long gadgetId, String itemType, long itemId) {
        super(Void.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    @Override
    public Void loadDataFromNetwork() {
        getService().removeFromTakeAwayCart(gadgetId, itemType, itemId);
        return null;
    }
}
