/*
 * Tracking event for cancelling the add-members step; it has a fixed id and no parameters, so
 * getTrackingParams returns null.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventAddMembersCancelEvent extends TrackingEvent {
    private static final String EVENT_INVITE_CANCEL = "updateEvent_addMembers_cancel";

    @Override
    public String getTrackingId() {
        return EVENT_INVITE_CANCEL;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
