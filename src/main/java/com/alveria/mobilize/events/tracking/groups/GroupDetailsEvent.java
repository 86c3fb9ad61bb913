/*
 * Describes the viewGroup_details tracking event, which has no parameters: getTrackingParams
 * returns null rather than an empty Bundle, so callers must accept null.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupDetailsEvent extends TrackingEvent {
    private static final String GROUP_DETAILS = "viewGroup_details";

    @Override
    public String getTrackingId() {
        return GROUP_DETAILS;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
