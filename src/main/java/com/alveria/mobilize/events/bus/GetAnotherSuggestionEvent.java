/*
 * Carries one type string, fixed at construction and returned by getType.
 */
package com.alveria.mobilize.events.bus;

public class GetAnotherSuggestionEvent {
    private String mType;

    public GetAnotherSuggestionEvent(String type) {
        this.mType = type;
    }

    public String getType() { return mType; }
}
