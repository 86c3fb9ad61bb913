/*
 * Records moving to the next discover suggestion as a tracking event; the constructor fixes the
 * type string and flag, and each params call builds a new two-entry Bundle.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.SuggestionType;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class DiscoverNext extends TrackingEvent {
    private static final String DISCOVER_NEXT = "newEvent_discover_next";

    private String mType;
    private boolean mIs420Friendly;

    public DiscoverNext(SuggestionType type, boolean is420Friendly) {
        mType = type.getType();
        mIs420Friendly = is420Friendly;
    }

    @Override
    public String getTrackingId() {
        return DISCOVER_NEXT;
    }

    @Override
    public Bundle getTrackingParams() {
        // A new Bundle per call means a caller can change the returned bundle without affecting
        // this event or later calls.
        Bundle b = new Bundle();
        b.putString(TYPE, mType);
        b.putBoolean(IS_420_FRIENDLY, mIs420Friendly);
        return b;
    }
}
