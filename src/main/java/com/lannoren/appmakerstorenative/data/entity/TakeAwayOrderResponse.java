package com.lannoren.appmakerstorenative.data.entity;

/**
 * The answer to a checkout: the order's number and the delivery and payment it was recorded with.
 */
public class TakeAwayOrderResponse {
    public long orderNumber;
    public String deliveryType;
    public TakeAwayUpdateCartEntity.DeliveryLocation deliveryLocation;
    public String payment;
}
