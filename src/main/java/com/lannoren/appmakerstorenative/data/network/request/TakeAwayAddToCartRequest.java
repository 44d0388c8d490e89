/*
 * A RoboSpice request that posts a prepared TakeAwayAddToCartEntity for the gadget through the
 * Retrofit API off the main thread and returns the TakeAwayAddToCartResponse unchanged; the caller
 * builds the entity beforehand.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Adds a product with its chosen size and sub-products to the cart.
 */
public class TakeAwayAddToCartRequest extends RetrofitSpiceRequest<TakeAwayAddToCartResponse, AppmakerstoreApi> {
    private final long gadgetId;
    private final TakeAwayAddToCartEntity entity;

    public TakeAwayAddToCartRequest(Context context, long gadgetId, TakeAwayAddToCartEntity entity) {
        super(TakeAwayAddToCartResponse.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        // The entity is held by reference, so changes the caller makes to it before the request
        // runs are what gets sent.
        this.entity = entity;
    }

    @Override
    public TakeAwayAddToCartResponse loadDataFromNetwork() {
        return getService().addToTakeAwayCart(gadgetId, entity);
    }
}
