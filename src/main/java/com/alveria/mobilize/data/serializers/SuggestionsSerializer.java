/*
 * Turns a JSON object into a GeneratedSuggestions wrapper by handing each element of its
 * "suggestions" array to the Gson context as a GeneratedSuggestion. A missing "suggestions" key
 * yields an empty list rather than null.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alveria.mobilize.data.suggested.GeneratedSuggestion;
import com.alveria.mobilize.data.suggested.GeneratedSuggestions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SuggestionsSerializer implements JsonDeserializer<GeneratedSuggestions> {

    @Override
    public GeneratedSuggestions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        List<GeneratedSuggestion> suggestions = new ArrayList<>();

        // Parse suggestions
        if (jsonObject.get("suggestions") != null) {
            // The check above only catches a missing key: an explicit JSON null, or any non-array
            // value, reaches getAsJsonArray, which throws IllegalStateException.
            JsonArray suggestionsArray = jsonObject.get("suggestions").getAsJsonArray();
            for (JsonElement suggestionElement : suggestionsArray) {
                // Each element goes back through the context, so any adapter registered for
                // GeneratedSuggestion applies, and array order is kept.
                suggestions.add(context.deserialize(suggestionElement, GeneratedSuggestion.class));
            }
        }

        return new GeneratedSuggestions(suggestions);
    }
}
