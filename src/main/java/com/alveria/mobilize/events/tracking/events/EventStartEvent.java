/*
 * Reports starting new-event creation as a tracking event, recording the Source value's string
 * form once and returning it under the inherited source key.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventStartEvent extends TrackingEvent {
    private static final String EVENT_START = "newEvent_start";

    private String mSource;

    public EventStartEvent(Source source) {
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return EVENT_START;
    }

    @Override
    public Bundle getTrackingParams() {
        // Each call builds a new Bundle, so the returned one is not shared between calls.
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
