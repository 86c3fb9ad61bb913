/*
 * Builds a GeneratedSuggestion from one JSON object, reading its text fields and two counts by key
 * and decoding any pairs through the Gson context as Pairing.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alveria.mobilize.data.pairings.Pairing;
import com.alveria.mobilize.data.suggested.GeneratedSuggestion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSerializer implements JsonDeserializer<GeneratedSuggestion> {
    @Override
    public GeneratedSuggestion deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // All six scalar keys are required here, description included, whereas the event
        // deserializer treats description as optional.
        String id = jsonObject.get("id").getAsString();
        String name = jsonObject.get("name").getAsString();
        String description = jsonObject.get("description").getAsString();
        String creator = jsonObject.get("creator").getAsString();
        int numCreated = jsonObject.get("numCreated").getAsInt();
        int numFavorites = jsonObject.get("numFavorites").getAsInt();
        // Pairings go into a plain ArrayList, not a RealmList as in EventSerializer; a missing
        // pairs key gives an empty list.
        List<Pairing> pairings = new ArrayList<>();
        if (jsonObject.get("pairs") != null) {
            JsonArray ja = jsonObject.get("pairs").getAsJsonArray();
            for (JsonElement je : ja) {
                pairings.add(context.deserialize(je, Pairing.class));
            }
        }
        return new GeneratedSuggestion(
                id,
                name,
                description,
                creator,
                numCreated,
                numFavorites,
                pairings
        );
    }
}
