/*
 * Writes a Metadata as a JSON object holding only its url, so any other state on Metadata is left
 * out of the output.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.alveria.mobilize.data.chat.Metadata;

import java.lang.reflect.Type;

public class MetadataSerializer implements JsonSerializer<Metadata> {
    @Override
    public JsonElement serialize(Metadata metadata, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", metadata.getUrl());
        return jsonObject;
    }
}
