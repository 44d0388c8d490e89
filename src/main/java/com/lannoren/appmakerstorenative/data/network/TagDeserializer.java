/*
 * Maps each tag object of the content JSON onto DataStore.Tag through the shared underscore-naming
 * Gson.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.lang.reflect.Type;

/**
 * Reads a tag row of the app's content (see GadgetDeserializer).
 */
public class TagDeserializer implements JsonDeserializer<DataStore.Tag> {

    @Override
    public DataStore.Tag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Goes through ROWS instead of the context, because a context with this deserializer
        // registered would call it again for DataStore.Tag.
        return GadgetDeserializer.ROWS.fromJson(json, DataStore.Tag.class);
    }
}
