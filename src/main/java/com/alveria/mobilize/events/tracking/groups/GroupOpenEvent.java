/*
 * Describes the viewGroup_open tracking event whose params hold the Source's string form under the
 * inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.groups;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupOpenEvent extends TrackingEvent {
    private static final String GROUP_OPEN = "viewGroup_open";
    private String mSource;

    public GroupOpenEvent(Source source) {
        // toString is called here, so passing a null source throws NullPointerException at
        // construction.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return GROUP_OPEN;
    }

    @Override
    public Bundle getTrackingParams() {
        // A new Bundle is built on each call, so a caller that changes it does not affect later
        // calls.
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
