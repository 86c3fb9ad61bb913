/*
 * Tracking event that uses the add-members save id and reports one parameter, the invited count
 * passed to the constructor.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventInviteSaveEvent extends TrackingEvent {
    private static final String EVENT_INVITE_SAVE = "updateEvent_addMembers_save";

    private int mInvitedCount;

    public EventInviteSaveEvent(int invitedCount) {
        mInvitedCount = invitedCount;
    }

    @Override
    public String getTrackingId() {
        return EVENT_INVITE_SAVE;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        // The count is put as given, so 0 or a negative number is sent unchanged; for instance, 2
        // invites gives COUNT 2.
        b.putInt(COUNT, mInvitedCount);
        return b;
    }
}
