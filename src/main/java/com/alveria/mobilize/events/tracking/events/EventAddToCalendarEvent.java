/*
 * Tracking event for starting the add-to-calendar action; it has no fields.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventAddToCalendarEvent extends TrackingEvent {
    private static final String ADD_TO_CALENDAR = "updateEvent_addCalendar_start";

    @Override
    public String getTrackingId() {
        return ADD_TO_CALENDAR;
    }

    @Override
    public Bundle getTrackingParams() {
        // Null here means no parameters go with the id.
        return null;
    }
}
