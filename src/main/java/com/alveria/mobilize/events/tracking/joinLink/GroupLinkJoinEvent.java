/*
 * Describes the updateGroup_join tracking event, which has no parameters; getTrackingParams
 * returns null, so callers must handle a missing bundle.
 */
package com.alveria.mobilize.events.tracking.joinLink;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupLinkJoinEvent extends TrackingEvent {
    private static final String GROUP_LINK_JOIN = "updateGroup_join";

    @Override
    public String getTrackingId() {
        return GROUP_LINK_JOIN;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
