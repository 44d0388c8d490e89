package com.lannoren.appmakerstorenative.data.entity;

import java.util.List;

/**
 * The body of an add-to-cart call: a product, its priced size and sub-products, and a quantity.
 */
public class TakeAwayAddToCartEntity {
    public Item item = new Item();

    public static class Item {
        public long productId;
        public Long pricedSizeId;
        public List<Integer> subProductIds;
        public int quantity;
    }
}
