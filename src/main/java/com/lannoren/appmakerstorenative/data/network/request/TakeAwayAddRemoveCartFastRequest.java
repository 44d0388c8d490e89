/*
 * Runs off the main thread under RoboSpice and forwards the gadget, the product and the direction
 * flag to one Retrofit call, returning the TakeAwayAddToCartResponse as received without touching
 * local storage.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Adds one of a product to the cart (isAdded), or takes one away.
 */
public class TakeAwayAddRemoveCartFastRequest extends RetrofitSpiceRequest<TakeAwayAddToCartResponse, AppmakerstoreApi> {
    private final long gadgetId;
    private final long productId;
    private final boolean isAdded;

    public TakeAwayAddRemoveCartFastRequest(Context context, long gadgetId, long productId, boolean isAdded) {
        super(TakeAwayAddToCartResponse.class, AppmakerstoreApi.class);
        // All three values are fixed at construction, so a retry under RoboSpice's default retry
        // policy repeats exactly the same call.
        this.gadgetId = gadgetId;
        this.productId = productId;
        this.isAdded = isAdded;
    }

    @Override
    public TakeAwayAddToCartResponse loadDataFromNetwork() {
        return getService().addRemoveTakeAwayCartFast(gadgetId, productId, isAdded);
    }
}
