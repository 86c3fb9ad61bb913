/*
 * Describes the welcomePage_view tracking event, which carries no parameters; getTrackingParams
 * returns null rather than an empty Bundle.
 */
package com.alveria.mobilize.events.tracking.login;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class WelcomeViewEvent extends TrackingEvent {
    private static final String WELCOME_VIEW = "welcomePage_view";

    @Override
    public String getTrackingId() {
        return WELCOME_VIEW;
    }

    @Override
    public Bundle getTrackingParams() {
        return null;
    }
}
