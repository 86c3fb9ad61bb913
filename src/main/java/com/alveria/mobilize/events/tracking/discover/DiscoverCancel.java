/*
 * Describes the discover-flow cancel action as a tracking event: the constructor captures the
 * suggestion type's string and the flag, and getTrackingParams packs both into a new Bundle under
 * the fixed id.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.SuggestionType;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class DiscoverCancel extends TrackingEvent {
    private static final String DISCOVER_CANCEL = "newEvent_discover_cancel";

    private String mType;
    private boolean mIs420Friendly;

    /**
     * Stores type.getType() rather than the enum itself, so a null type throws
     * NullPointerException here.
     */
    public DiscoverCancel(SuggestionType type, boolean is420Friendly) {
        mType = type.getType();
        mIs420Friendly = is420Friendly;
    }

    @Override
    public String getTrackingId() {
        return DISCOVER_CANCEL;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(TYPE, mType);
        b.putBoolean(IS_420_FRIENDLY, mIs420Friendly);
        return b;
    }
}
