/*
 * Describes the viewEvent_share_start tracking event without parameters; getTrackingParams gives
 * null rather than an empty Bundle, so callers must allow for it.
 */
package com.alveria.mobilize.events.tracking.joinLink;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventLinkShareEvent extends TrackingEvent {
    private static final String EVENT_LINK_SHARE = "viewEvent_share_start";

    @Override
    public String getTrackingId() {
        return EVENT_LINK_SHARE;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
