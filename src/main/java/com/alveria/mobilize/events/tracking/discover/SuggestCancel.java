/*
 * Tracking event for cancelling a suggestion; it carries only its fixed id.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class SuggestCancel extends TrackingEvent {
    private static final String SUGGEST_CANCEL = "newEvent_suggest_cancel";

    @Override
    public String getTrackingId() {
        return SUGGEST_CANCEL;
    }

    @Override
    public Bundle getTrackingParams() {
        // Returns null rather than an empty Bundle, since the event has no fields.
        return null;
    }
}
