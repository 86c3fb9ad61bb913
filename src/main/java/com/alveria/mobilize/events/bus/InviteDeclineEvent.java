/*
 * Carries one event key, fixed in the constructor, with getEventKey as its accessor.
 */
package com.alveria.mobilize.events.bus;

public class InviteDeclineEvent {
    private String mEventKey;

    public InviteDeclineEvent(String eventKey) {
        this.mEventKey = eventKey;
    }

    public String getEventKey() {
        return mEventKey;
    }
}
