/*
 * Describes the newMessage_photo_cancel tracking event; its params bundle holds the Source's
 * string form under the inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.messaging;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class PhotoMessageCancelEvent extends TrackingEvent {
    private static final String PHOTO_MESSAGE_CANCEL = "newMessage_photo_cancel";

    private String mSource;

    public PhotoMessageCancelEvent(Source source) {
        // The Source is converted once at construction, so a null argument throws
        // NullPointerException immediately.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return PHOTO_MESSAGE_CANCEL;
    }

    @Override
    public Bundle getTrackingParams() {
        // Every call builds a new Bundle, so a caller can modify the result without affecting
        // later calls.
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
