/*
 * Describes the newGroup_start tracking event with no parameters; getTrackingParams returns null,
 * not an empty Bundle.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupStartEvent extends TrackingEvent {
    private static final String GROUP_START = "newGroup_start";

    @Override
    public String getTrackingId() {
        return GROUP_START;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
