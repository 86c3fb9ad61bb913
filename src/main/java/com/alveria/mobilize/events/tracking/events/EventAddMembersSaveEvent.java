/*
 * Reports saving the add-members step as a tracking event whose only parameter is the invited
 * count given to the constructor.
 */
package com.alveria.mobilize.events.tracking.events;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventAddMembersSaveEvent extends TrackingEvent {
    private static final String EVENT_INVITE_SAVE = "updateEvent_addMembers_save";

    private int mInvitedCount;

    public EventAddMembersSaveEvent(int invitedCount) {
        mInvitedCount = invitedCount;
    }

    @Override
    public String getTrackingId() {
        return EVENT_INVITE_SAVE;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        // The count is sent as given with no range check, so zero or a negative value passes
        // through; for example, 4 invitees yields 4.
        b.putInt(COUNT, mInvitedCount);
        return b;
    }
}
