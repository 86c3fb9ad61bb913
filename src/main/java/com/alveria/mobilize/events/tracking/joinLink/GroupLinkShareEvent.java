/*
 * Describes the viewGroup_share_start tracking event with no parameters; getTrackingParams returns
 * null instead of an empty Bundle, which callers must accept.
 */
package com.alveria.mobilize.events.tracking.joinLink;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupLinkShareEvent extends TrackingEvent {
    private static final String GROUP_LINK_SHARE = "viewGroup_share_start";

    @Override
    public String getTrackingId() {
        return GROUP_LINK_SHARE;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
