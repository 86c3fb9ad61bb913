/*
 * Describes the newMessage_photo_send tracking event, whose params carry the given Source's string
 * form under the inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.messaging;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class PhotoMessageSendEvent extends TrackingEvent {
    private static final String PHOTO_MESSAGE_SEND = "newMessage_photo_send";

    private String mSource;

    public PhotoMessageSendEvent(Source source) {
        // Because toString is called here, a null source fails with NullPointerException at
        // construction.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return PHOTO_MESSAGE_SEND;
    }

    @Override
    public Bundle getTrackingParams() {
        // Each call returns a newly built Bundle, so edits by one caller are not seen by the next.
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
