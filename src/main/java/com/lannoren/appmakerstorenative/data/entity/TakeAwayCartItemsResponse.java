package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lannoren.appmakerstorenative.data.DataStore;

import java.util.List;

/**
 * The cart: its items and the tax. It goes from the cart screen to the order screen in a Bundle,
 * written to the Parcel as its JSON.
 */
public class TakeAwayCartItemsResponse implements Parcelable {
    public List<Item> items;
    public float taxPercent;
    public boolean taxIsIncluded;
    public String taxTitle;

    /**
     * A cart item: a product (itemType "product"), a product in a priced size ("size"), or one
     * of a product's sub-products ("sub_product", in the product's subProducts).
     */
    public static class Item {
        public long itemId;
        public String itemType;
        public DataStore.TakeAwayGadgetItem product;
        public DataStore.TakeAwayPrice size;
        public DataStore.TakeAwayPrice subProduct;
        public List<Item> subProducts;
        public float price;
        public float initialPrice;
        public int discount;
        public int quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<TakeAwayCartItemsResponse> CREATOR = new Creator<TakeAwayCartItemsResponse>() {
        @Override
        public TakeAwayCartItemsResponse createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), TakeAwayCartItemsResponse.class);
        }

        @Override
        public TakeAwayCartItemsResponse[] newArray(int size) {
            return new TakeAwayCartItemsResponse[size];
        }
    };
}
