/*
 * Marks a view of the discover tab as a tracking event with a fixed id and no parameters.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class DiscoverTabView extends TrackingEvent {
    private static final String DISCOVER_VIEW = "newEvent_discover_view";

    @Override
    public String getTrackingId() {
        return DISCOVER_VIEW;
    }

    @Override
    public Bundle getTrackingParams() {
        // There is no data to send, so null is returned instead of a Bundle.
        return null;
    }
}
