package com.lannoren.appmakerstorenative.data.network;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.lannoren.appmakerstorenative.data.entity.program.FormValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a value of a program form: its "value" is a string, a number or a list of strings, kept
 * as text (a list joined with commas).
 */
public class FormValueDeserializer implements JsonDeserializer<FormValue> {

    @Override
    public FormValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        FormValue formValue = new FormValue();
        formValue.title = object.get("title").getAsString();
        JsonElement value = object.get("value");
        if (value.isJsonArray()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement part : value.getAsJsonArray()) {
                parts.add(part.getAsString());
            }
            formValue.value = TextUtils.join(", ", parts);
        } else {
            formValue.value = value.getAsString();
        }
        return formValue;
    }
}
