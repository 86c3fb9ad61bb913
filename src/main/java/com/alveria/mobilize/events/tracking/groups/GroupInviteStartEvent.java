package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracks opening the add-members flow of an existing group.
 */
public class GroupInviteStartEvent extends TrackingEvent {
    /**
     * The constant name does not match its value; the value is what gets logged.
     */
    private static final String GROUP_DETAILS = "updateGroup_addMembers_start";

    @Override
    public String getTrackingId() {
        return GROUP_DETAILS;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
