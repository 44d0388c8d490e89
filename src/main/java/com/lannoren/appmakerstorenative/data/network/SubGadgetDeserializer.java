/*
 * Maps each sub-gadget object of the content JSON onto DataStore.SubGadget through the shared
 * underscore-naming Gson.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.lang.reflect.Type;

/**
 * Reads a sub-gadget row of the app's content (see GadgetDeserializer).
 */
public class SubGadgetDeserializer implements JsonDeserializer<DataStore.SubGadget> {

    @Override
    public DataStore.SubGadget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Uses GadgetDeserializer's ROWS instead of the given context, because a context with this
        // deserializer registered would call it again for the same type.
        return GadgetDeserializer.ROWS.fromJson(json, DataStore.SubGadget.class);
    }
}
