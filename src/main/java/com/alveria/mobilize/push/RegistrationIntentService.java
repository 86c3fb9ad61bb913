package com.alveria.mobilize.push;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.IOException;

/**
 * Gets this device's push registration token and stores it, so login requests can send it.
 */
public class RegistrationIntentService extends IntentService {
    /**
     * Preference key of the token; AdvenchaApp.getDeviceToken reads it.
     */
    public static final String PREF_DEVICE_TOKEN = "deviceToken";

    private static final String TAG = RegistrationIntentService.class.getSimpleName();
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Prefs.putString(PREF_DEVICE_TOKEN, token);
        } catch (IOException e) {
            // Without a token, logins send an empty device token and get no pushes.
            Log.e(TAG, "Push registration failed", e);
        }
    }
}
