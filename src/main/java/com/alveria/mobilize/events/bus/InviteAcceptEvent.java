/*
 * Carries one event key, set at construction and read back by getEventKey.
 */
package com.alveria.mobilize.events.bus;

public class InviteAcceptEvent {
    private String mEventKey;

    public InviteAcceptEvent(String eventKey) {
        this.mEventKey = eventKey;
    }

    public String getEventKey() {
        return mEventKey;
    }
}
