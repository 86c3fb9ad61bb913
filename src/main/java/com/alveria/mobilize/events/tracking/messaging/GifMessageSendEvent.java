/*
 * Describes the newMessage_gif_send tracking event, whose params bundle holds the given Source's
 * string form under the inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.messaging;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GifMessageSendEvent extends TrackingEvent {
    private static final String SEND_GIF_MESSAGE = "newMessage_gif_send";

    private String mSource;

    public GifMessageSendEvent(Source source) {
        // Converting here means a null source fails with NullPointerException in the constructor.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return SEND_GIF_MESSAGE;
    }

    @Override
    public Bundle getTrackingParams() {
        // Each call builds a fresh Bundle, so changes made by a caller never leak into later
        // calls.
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
