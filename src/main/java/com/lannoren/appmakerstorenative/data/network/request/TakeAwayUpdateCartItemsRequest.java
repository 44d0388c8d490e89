/*
 * A RoboSpice request that posts a TakeAwayUpdateCartEntity for the gadget through the Retrofit
 * API and returns the resulting cart, so a caller can refresh its cart view from the reply without
 * a separate fetch.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Sends the order's details and the cart's quantities, and gets the cart back.
 */
public class TakeAwayUpdateCartItemsRequest extends RetrofitSpiceRequest<TakeAwayCartItemsResponse, AppmakerstoreApi> {
    private final long gadgetId;
    private final TakeAwayUpdateCartEntity entity;

    public TakeAwayUpdateCartItemsRequest(Context context, long gadgetId, TakeAwayUpdateCartEntity entity) {
        super(TakeAwayCartItemsResponse.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        this.entity = entity;
    }

    @Override
    public TakeAwayCartItemsResponse loadDataFromNetwork() {
        // This must run before TakeAwayCheckoutRequest, which sends no order details of its own.
        return getService().updateTakeAwayCart(gadgetId, entity);
    }
}
