/*
 * Describes the updateEvent_join tracking event, which has no parameters: getTrackingParams
 * returns null, so callers must handle a null bundle.
 */
package com.alveria.mobilize.events.tracking.joinLink;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventLinkJoinEvent extends TrackingEvent {

    private static final String EVENT_LINK_JOIN = "updateEvent_join";

    @Override
    public String getTrackingId() {
        return EVENT_LINK_JOIN;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
