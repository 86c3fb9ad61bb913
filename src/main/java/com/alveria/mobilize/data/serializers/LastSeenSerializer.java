/*
 * Builds a LastSeen from an object with uid and lastSeen keys; both are required, and a missing
 * one makes the getAs call throw. The event and group deserializers read lastSeen as a map and
 * build LastSeen themselves, without this class.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alveria.mobilize.LastSeen;

import java.lang.reflect.Type;

public class LastSeenSerializer implements JsonDeserializer<LastSeen> {
    @Override
    public LastSeen deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String uid = jsonObject.get("uid").getAsString();
        Long lastSeen = jsonObject.get("lastSeen").getAsLong();
        return new LastSeen(uid, lastSeen);
    }
}
