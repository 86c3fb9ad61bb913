// Stand-in for Google Play services' GoogleCloudMessaging: only the scope name for InstanceID.getToken.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
