/*
 * Tracking event for viewing an event's details, with a fixed id and no data.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventDetailsEvent extends TrackingEvent {
    private static final String EVENT_DETAILS = "viewEvent_details";

    @Override
    public String getTrackingId() {
        return EVENT_DETAILS;
    }

    @Override
    public Bundle getTrackingParams() {
        // No parameters, so null is returned instead of a Bundle.
        return null;
    }
}
