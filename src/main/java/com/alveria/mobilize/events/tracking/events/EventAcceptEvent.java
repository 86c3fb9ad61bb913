/*
 * Reports accepting an event as a tracking event, tagging it with the page location string passed
 * in and returning it under the inherited location key.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventAcceptEvent extends TrackingEvent {
    private static final String EVENT_ACCEPT = "updateEvent_accept";

    private String mPageLocation;

    /**
     * The location is stored as given; a null string is kept and put into the Bundle as null.
     */
    public EventAcceptEvent(String pageLocation) {
        mPageLocation = pageLocation;
    }

    @Override
    public String getTrackingId() {
        return EVENT_ACCEPT;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(LOCATION, mPageLocation);
        return b;
    }
}
