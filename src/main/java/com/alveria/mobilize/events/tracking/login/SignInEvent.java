/*
 * Describes the signIn_done tracking event whose params carry the Source's string form under the
 * inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.login;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class SignInEvent extends TrackingEvent {
    private static final String SIGN_IN = "signIn_done";
    private String mSource;

    public SignInEvent(Source source) {
        // The Source is turned into a string at construction, so a null source throws
        // NullPointerException here rather than later.
        mSource = source.toString();
    }

    @Override
    public String getTrackingId() {
        return SIGN_IN;
    }

    @Override
    public Bundle getTrackingParams() {
        Bundle b = new Bundle();
        b.putString(SOURCE, mSource);
        return b;
    }
}
