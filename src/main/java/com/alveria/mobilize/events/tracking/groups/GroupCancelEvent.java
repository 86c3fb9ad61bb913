/*
 * Describes a tracking event with id newGroup_cancel whose params carry the given Source's string
 * form under the inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupCancelEvent extends TrackingEvent {
    private static final String GROUP_CANCEL = "newGroup_cancel";

    private String mSource;

    public GroupCancelEvent(Source source) {
        // The Source is converted to a string here, so a null source throws NullPointerException
        // when the event is constructed.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return GROUP_CANCEL;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
