package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;

import java.lang.reflect.Type;

/**
 * Reads the details of an error, whatever their shape; the app keeps none of them.
 */
public class ErrorDetailsDeserializer implements JsonDeserializer<ErrorResponse.Details> {

    @Override
    public ErrorResponse.Details deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new ErrorResponse.Details();
    }
}
