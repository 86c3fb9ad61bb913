/*
 * Describes the newGroup_create tracking event; its params bundle holds the Source's string form
 * under SOURCE and the invited count under COUNT.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupCreateEvent extends TrackingEvent {
    private static final String GROUP_CREATE = "newGroup_create";

    private String mSource;
    /**
     * The constructor always overwrites this zero, and any int, including a negative one, goes
     * straight through to COUNT.
     */
    private int mInvitedCount = 0;

    public GroupCreateEvent(Source source, int invitedCount) {
        mSource = source.toString();
        mInvitedCount = invitedCount;
    }

    @Override
    public String getTrackingId() {
        return GROUP_CREATE;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        b.putInt(COUNT, mInvitedCount);
        return b;
    }
}
