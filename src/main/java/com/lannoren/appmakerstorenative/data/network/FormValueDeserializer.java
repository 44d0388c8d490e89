package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import com.lannoren.appmakerstorenative.data.entity.program.FormValue;

import java.lang.reflect.Type;

/**
 * Reads a value of a program form, whatever its shape; the app keeps none of its parts yet.
 */
public class FormValueDeserializer implements JsonDeserializer<FormValue> {

    @Override
    public FormValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new FormValue();
    }
}
