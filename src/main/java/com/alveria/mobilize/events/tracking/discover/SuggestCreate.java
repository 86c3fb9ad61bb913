/*
 * Tracking event for creating a suggestion, with a fixed id and nothing else.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class SuggestCreate extends TrackingEvent {
    private static final String SUGGEST_CREATE = "newEvent_suggest_create";

    @Override
    public String getTrackingId() {
        return SUGGEST_CREATE;
    }

    @Override
    public Bundle getTrackingParams() {
        // Null, not an empty Bundle, signals that no parameters go with this id.
        return null;
    }
}
