/*
 * Tracking event for starting a suggestion, identified only by its constant id.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class SuggestStart extends TrackingEvent {
    private static final String SUGGEST_START = "newEvent_suggest_start";

    @Override
    public String getTrackingId() {
        return SUGGEST_START;
    }

    @Override
    public Bundle getTrackingParams() {
        // Without fields there is nothing to pack, so the params are null.
        return null;
    }
}
