/*
 * Records the start of the discover flow as a tracking event carrying the suggestion type's string
 * and the flag, both set once in the constructor and never changed.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.SuggestionType;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class DiscoverStart extends TrackingEvent {
    private static final String DISCOVER_START = "newEvent_discover_start";

    private String mType;
    private boolean mIs420Friendly;

    public DiscoverStart(SuggestionType type, boolean is420Friendly) {
        mType = type.getType();
        mIs420Friendly = is420Friendly;
    }

    @Override
    public String getTrackingId() {
        return DISCOVER_START;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        // Keys come from TrackingEvent, so these entries use the same names as the other discover
        // events.
        b.putString(TYPE, mType);
        b.putBoolean(IS_420_FRIENDLY, mIs420Friendly);
        return b;
    }
}
