/*
 * Describes the updateGroup_addMembers_start tracking event without parameters; getTrackingParams
 * yields null instead of a Bundle, so callers must check for null.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupInviteStartEvent extends TrackingEvent {
    private static final String GROUP_INVITE_START = "updateGroup_addMembers_start";

    @Override
    public String getTrackingId() {
        return GROUP_INVITE_START;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
