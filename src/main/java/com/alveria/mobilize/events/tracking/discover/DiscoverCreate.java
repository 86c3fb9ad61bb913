/*
 * Represents the discover-flow create action as a tracking event, holding the suggestion type's
 * string and the flag until getTrackingParams copies them into a fresh Bundle under the fixed id.
 */
package com.alveria.mobilize.events.tracking.discover;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.SuggestionType;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class DiscoverCreate extends TrackingEvent {
    private static final String DISCOVER_CREATE = "newEvent_discover_create";

    private String mType;
    private boolean mIs420Friendly;

    /**
     * Resolves the type string at construction, so a null type fails here with
     * NullPointerException instead of later when the params are built.
     */
    public DiscoverCreate(SuggestionType type, boolean is420Friendly) {
        mType = type.getType();
        mIs420Friendly = is420Friendly;
    }

    @Override
    public String getTrackingId() {
        return DISCOVER_CREATE;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(TYPE, mType);
        b.putBoolean(IS_420_FRIENDLY, mIs420Friendly);
        return b;
    }
}
