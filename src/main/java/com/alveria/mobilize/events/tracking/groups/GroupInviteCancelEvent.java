/*
 * Describes the updateGroup_addMembers_cancel tracking event with no parameters; getTrackingParams
 * returns null, not an empty Bundle, so callers must handle null.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupInviteCancelEvent extends TrackingEvent {
    private static final String GROUP_INVITE_CANCEL = "updateGroup_addMembers_cancel";

    @Override
    public String getTrackingId() {
        return GROUP_INVITE_CANCEL;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
