package com.lannoren.appmakerstorenative.data.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a cart update: the order's delivery, the buyer's text, the quantities of the cart's
 * items by item id (products, sized products and sub-products apart) and the custom fields by id.
 */
public class TakeAwayUpdateCartEntity {
    public Cart cart = new Cart();

    public static class Cart {
        public String deliveryType;
        public DeliveryLocation deliveryLocation;
        public String fromUser;
        public Quantities quantities = new Quantities();
        public Map<Integer, String> customFields = new HashMap<>();
    }

    public static class Quantities {
        public Map<String, Integer> sizes;
        public Map<String, Integer> products;
        public Map<String, Integer> subProducts;
    }

    public static class DeliveryLocation {
        public String address;

        public DeliveryLocation(String address) {
            this.address = address;
        }
    }
}
