/*
 * Reports declining an event as a tracking event, carrying the page location string passed in
 * under the inherited location key.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventDeclineEvent extends TrackingEvent {
    private static final String EVENT_DECLINE = "updateEvent_decline";

    private String mPageLocation;

    public EventDeclineEvent(String pageLocation) {
        mPageLocation = pageLocation;
    }

    @Override
    public String getTrackingId() {
        return EVENT_DECLINE;
    }

    @Override
    public Bundle getTrackingParams() {
        // Builds a fresh one-entry Bundle on each call from the stored location.
        Bundle b = new Bundle();
        b.putString(LOCATION, mPageLocation);
        return b;
    }
}
