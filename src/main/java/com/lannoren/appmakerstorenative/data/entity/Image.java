package com.lannoren.appmakerstorenative.data.entity;

import java.util.Map;

/**
 * An image of the server in several renditions: the original, a large one, and one per screen
 * size key ("android_" + density).
 */
public class Image {
    private String original;
    private String large;
    private Map<String, String> sizes;

    public String getOriginal() {
        return original;
    }

    public String getLarge() {
        return large;
    }

    public String getSize(String key) {
        return sizes == null ? null : sizes.get(key);
    }
}
