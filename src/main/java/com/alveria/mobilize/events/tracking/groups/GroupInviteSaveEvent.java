/*
 * Describes the updateGroup_addMembers_save tracking event; its params bundle carries only the
 * invited count given to the constructor, under the inherited COUNT key.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupInviteSaveEvent extends TrackingEvent {
    private static final String GROUP_INVITE_SAVE = "updateGroup_addMembers_save";

    private int mInvitedCount;

    public GroupInviteSaveEvent(int invitedCount) {
        mInvitedCount = invitedCount;
    }

    @Override
    public String getTrackingId() {
        return GROUP_INVITE_SAVE;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        // The count is stored exactly as passed, so a zero or negative value is reported
        // unchanged.
        b.putInt(COUNT, mInvitedCount);
        return b;
    }
}
