/*
 * A RoboSpice request that places the order by sending only the gadget id and the payment choice
 * through the Retrofit API and returns the TakeAwayOrderResponse, so
 * TakeAwayUpdateCartItemsRequest has to send the order details first.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrderResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Orders the cart with its last sent details and the chosen payment; the cart is emptied.
 */
public class TakeAwayCheckoutRequest extends RetrofitSpiceRequest<TakeAwayOrderResponse, AppmakerstoreApi> {
    private final long gadgetId;
    private final String payment;

    public TakeAwayCheckoutRequest(Context context, long gadgetId, String payment) {
        super(TakeAwayOrderResponse.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        this.payment = payment;
    }

    @Override
    public TakeAwayOrderResponse loadDataFromNetwork() {
        return getService().checkoutTakeAway(gadgetId, payment);
    }
}
