/*
 * Writes a PlaceResult as a flat JSON object of ten properties, each key matching the getter it
 * comes from, with latitude and longitude as separate top-level properties.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.alveria.mobilize.data.PlaceResult;

import java.lang.reflect.Type;

public class PlaceResultSerializer implements JsonSerializer<PlaceResult> {
    @Override
    public JsonElement serialize(PlaceResult result, Type typeOfSrc, JsonSerializationContext context) {
        // No property is skipped, so a null from an object-typed getter is added as a JSON null;
        // whether it appears in the output depends on the Gson serializeNulls setting.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", result.getId());
        jsonObject.addProperty("name", result.getName());
        jsonObject.addProperty("address", result.getAddress());
        jsonObject.addProperty("rating", result.getRating());
        jsonObject.addProperty("url", result.getUrl());
        jsonObject.addProperty("phone", result.getPhone());
        jsonObject.addProperty("priceLevel", result.getPriceLevel());
        jsonObject.addProperty("reference", result.getReference());
        jsonObject.addProperty("latitude", result.getLatitude());
        jsonObject.addProperty("longitude", result.getLongitude());
        return jsonObject;
    }
}
