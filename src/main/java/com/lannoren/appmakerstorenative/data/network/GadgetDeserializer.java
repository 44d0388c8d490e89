package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.lang.reflect.Type;

/**
 * Reads a gadget of the app's content. Gadgets, sub-gadgets and tags come as rows of the
 * platform's tables, keyed by column name (e.g. "is_finished" for isFinished).
 */
public class GadgetDeserializer implements JsonDeserializer<DataStore.Gadget> {
    static final Gson ROWS = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    @Override
    public DataStore.Gadget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return ROWS.fromJson(json, DataStore.Gadget.class);
    }
}
