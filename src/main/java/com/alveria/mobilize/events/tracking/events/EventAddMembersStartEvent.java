/*
 * Tracking event for opening the add-members step, carrying only its constant id.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventAddMembersStartEvent extends TrackingEvent {
    private static final String EVENT_INVITE = "updateEvent_addMembers_start";

    @Override
    public String getTrackingId() {
        return EVENT_INVITE;
    }

    @Override
    public Bundle getTrackingParams() {
        // No parameters, so null is returned.
        return null;
    }
}
