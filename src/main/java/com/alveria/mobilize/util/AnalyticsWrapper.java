/*
 * Sends each tracking event to both Firebase Analytics and Mixpanel, using the clients the
 * application class exposes.
 */
package com.alveria.mobilize.util;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class AnalyticsWrapper {

    private static FirebaseAnalytics mAnalytics;
    private static MixpanelAPI mMixPanelApi;

    /**
     * Caches both clients in static fields on first call and returns the Firebase one; logEvent
     * does not read these fields.
     */
    public static FirebaseAnalytics initialize() {
        if (mAnalytics == null) {
            mAnalytics = AdvenchaApp.getAnalytics();
        }
        if (mMixPanelApi == null) {
            mMixPanelApi = AdvenchaApp.getMixpanelApi();
        }
        return mAnalytics;
    }

    /**
     * Logs under the event's tracking id, with its params to Firebase and its JSON to Mixpanel,
     * then adds one to the "<id>-Count" people property.
     */
    public static void logEvent(TrackingEvent event) {
        AdvenchaApp.getAnalytics().logEvent(event.getTrackingId(), event.getTrackingParams());
        AdvenchaApp.getMixpanelApi().track(event.getTrackingId(), event.getTrackingJson());
        AdvenchaApp.getMixpanelApi().getPeople().increment(event.getTrackingId() + "-Count", 1);
    }
}
