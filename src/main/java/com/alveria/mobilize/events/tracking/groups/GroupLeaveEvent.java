/*
 * Describes the updateGroup_leave tracking event, which carries no parameters; getTrackingParams
 * returns null rather than an empty Bundle.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupLeaveEvent extends TrackingEvent {
    private static final String GROUP_LEAVE = "updateGroup_leave";

    @Override
    public String getTrackingId() {
        return GROUP_LEAVE;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
