/*
 * Pairs a SuggestedEvent with a group id. Both are fixed at construction and read back through
 * getters, and neither is checked, so either may be null.
 */
package com.alveria.mobilize.events.bus;

import com.alveria.mobilize.data.suggested.SuggestedEvent;

public class CreateSuggestedEventEvent {
    private SuggestedEvent mSuggestedEvent;
    private String mGroupId;

    public CreateSuggestedEventEvent(SuggestedEvent suggestedEvent, String groupId) {
        this.mSuggestedEvent = suggestedEvent;
        this.mGroupId = groupId;
    }

    public SuggestedEvent getSuggestedEvent() { return mSuggestedEvent; }

    public String getGroupId() { return mGroupId; }
}
