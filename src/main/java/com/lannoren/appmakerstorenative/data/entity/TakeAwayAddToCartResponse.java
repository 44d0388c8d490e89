package com.lannoren.appmakerstorenative.data.entity;

/**
 * The answer to adding to (or taking from) the cart: the items now in the cart and how many the
 * call added; 0 when the quantity asked for is not available.
 */
public class TakeAwayAddToCartResponse {
    public int itemsCount;
    public int itemsAdded;
}
