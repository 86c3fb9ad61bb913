/*
 * Wraps the list stored under the "suggestions" key. Gson can fill it by reflection after the
 * no-arg constructor, while SuggestionsSerializer passes an already built list to the one-argument
 * constructor.
 */
package com.alveria.mobilize.data.suggested;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneratedSuggestions {
    @SerializedName("suggestions")
    private List<GeneratedSuggestion> suggestions;

    public GeneratedSuggestions() {}

    public GeneratedSuggestions(List<GeneratedSuggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public List<GeneratedSuggestion> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<GeneratedSuggestion> suggestions) {
        this.suggestions = suggestions;
    }
}
