/*
 * Gives static access to Firebase Remote Config feature flags and one payment-note template.
 * initialize lazily creates the shared instance, applies bundled XML defaults and starts an
 * asynchronous fetch. The fetched values are activated only when that fetch succeeds. Every getter
 * reads the shared instance, so initialize must run before any getter, or the getter dereferences
 * null.
 */
package com.alveria.mobilize.util;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alveria.mobilize.R;

public class RemoteConfigWrapper {

    public static final String ENABLE_PAST_EVENTS = "enable_past_events";
    public static final String ENABLE_DISCOVER_TAB = "enable_discover_tab";
    public static final String ENABLE_SUGGESTED_ROW = "enable_suggested_row";
    public static final String VENMO_CHARGE_FORMAT_ANDROID = "venmo_charge_format_android";

    /**
     * Shared instance, null until the first initialize call; later calls reuse it and skip the
     * fetch.
     */
    private static FirebaseRemoteConfig mConfig;

    public static FirebaseRemoteConfig initialize() {
        if (mConfig == null) {
            mConfig = FirebaseRemoteConfig.getInstance();

            mConfig.setDefaults(R.xml.remote_config);
            // The fetch returns at once; new values stay invisible to the getters until
            // activateFetched runs in the completion listener.
            mConfig.fetch(43200) // cache fetched values for 12 hours
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // A failed fetch is ignored, leaving the defaults or previously
                                // activated values in effect.
                                mConfig.activateFetched();
                            }
                        }
                    });
        }

        return mConfig;
    }

    public static boolean isDiscoverTabEnabled() {
        return mConfig.getBoolean(ENABLE_DISCOVER_TAB);
    }

    public static boolean shouldShowPastEvents() {
        return mConfig.getBoolean(ENABLE_PAST_EVENTS);
    }

    public static boolean isSuggestedRowEnabled() {
        return mConfig.getBoolean(ENABLE_SUGGESTED_ROW);
    }

    /**
     * Newline is replaced before note, so a note containing the word newline keeps it as text.
     * Example: template "Paid newlinenotegoeshere" with note "Pizza" gives "Paid ", a line break,
     * then "Pizza".
     */
    public static String getVenmoChargeFormatAndroid(String note) {
        return mConfig.getString(VENMO_CHARGE_FORMAT_ANDROID)
                .replace("newline", "\n")
                .replace("notegoeshere", note);
    }
}
