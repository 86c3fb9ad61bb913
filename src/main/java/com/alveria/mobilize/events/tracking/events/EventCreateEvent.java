/*
 * Reports creating a new event as a tracking event, with the Source string and the number of
 * members; only the array's length is kept, not its contents.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventCreateEvent extends TrackingEvent {
    private static final String EVENT_CREATE = "newEvent_create";

    private String mSource;
    private int mCount;

    public EventCreateEvent(Source source, String[] members) {
        mSource = source.toString();
        // A null array counts as zero members; for example, three member ids give 3.
        mCount = members != null ? members.length : 0;
    }

    @Override
    public String getTrackingId() {
        return EVENT_CREATE;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        b.putInt(COUNT, mCount);
        return b;
    }
}
