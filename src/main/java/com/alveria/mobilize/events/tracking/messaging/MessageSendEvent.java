/*
 * Describes the newMessage_send tracking event, whose params carry the Source's string form under
 * the inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.messaging;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class MessageSendEvent extends TrackingEvent {
    private static final String SEND_MESSAGE = "newMessage_send";

    private String mSource;

    public MessageSendEvent(Source source) {
        // toString runs at construction, so a null source throws NullPointerException here.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return SEND_MESSAGE;
    }

    @Override
    public Bundle getTrackingParams() {
        // A fresh Bundle is made on every call, so caller edits do not carry over.
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
