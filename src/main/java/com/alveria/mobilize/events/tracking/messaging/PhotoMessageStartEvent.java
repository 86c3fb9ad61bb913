/*
 * Describes the newMessage_photo_start tracking event; its params bundle holds the Source's string
 * form under the inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.messaging;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class PhotoMessageStartEvent extends TrackingEvent {
    private static final String PHOTO_MESSAGE_START = "newMessage_photo_start";

    private String mSource;

    public PhotoMessageStartEvent(Source source) {
        // The Source is converted to a string here, so a null argument throws NullPointerException
        // in the constructor.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return PHOTO_MESSAGE_START;
    }

    @Override
    public Bundle getTrackingParams() {
        // A new Bundle is created per call, so callers may change it freely without affecting
        // later calls.
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
