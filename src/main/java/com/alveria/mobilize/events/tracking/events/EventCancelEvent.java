/*
 * Reports cancelling new-event creation as a tracking event, recording where the flow came from as
 * the Source value's string form under the inherited source key.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventCancelEvent extends TrackingEvent {
    private static final String EVENT_CANCEL = "newEvent_cancel";

    private String mSource;

    /**
     * Converting with toString at construction means a null source throws NullPointerException
     * here.
     */
    public EventCancelEvent(Source source) {
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return EVENT_CANCEL;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
