/*
 * A RoboSpice request that reads the gadget's current take-away cart through the Retrofit API off
 * the main thread and returns the TakeAwayCartItemsResponse as received, with no local storage.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Gets the cart.
 */
public class TakeAwayShowCartItemsRequest extends RetrofitSpiceRequest<TakeAwayCartItemsResponse, AppmakerstoreApi> {
    private final long gadgetId;

    public TakeAwayShowCartItemsRequest(Context context, long gadgetId) {
        super(TakeAwayCartItemsResponse.class, AppmakerstoreApi.class);
        // The gadget id alone selects which cart is read.
        this.gadgetId = gadgetId;
    }

    @Override
    public TakeAwayCartItemsResponse loadDataFromNetwork() {
        return getService().getTakeAwayCart(gadgetId);
    }
}
