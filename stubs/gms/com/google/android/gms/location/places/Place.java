// Stand-in for Google Play services' Place: the members the app reads from a looked-up place.
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    CharSequence getPhoneNumber();

    Uri getWebsiteUri();

    LatLng getLatLng();

    /** -1 when unknown. */
    float getRating();

    /** -1 when unknown. */
    int getPriceLevel();
}
