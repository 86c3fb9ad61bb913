// Stand-in for Google Play services' InstanceID: getToken returns a registration token made once per
// install (random) and kept in the app's SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * getToken ignores both its arguments and never throws, so every caller gets the same stored
 * random token, unlike Play services, which gets a token for each sender and scope from its
 * server.
 */
public final class InstanceID {
    private static final String PREFS = "com.google.android.gms.iid.stand_in";
    private static final String KEY_TOKEN = "registration_token";

    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
