/*
 * Reports opening an event as a tracking event, holding where it was opened from as the Source
 * value's string and returning it in a fresh Bundle.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventOpenEvent extends TrackingEvent {
    private static final String EVENT_OPEN = "viewEvent_open";

    private String mSource;

    /**
     * toString runs here, so a null source throws NullPointerException at construction.
     */
    public EventOpenEvent(Source source) {
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return EVENT_OPEN;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
