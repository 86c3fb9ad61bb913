// Stand-in for Google Play services' AutocompletePrediction: a place id with its name (primary text)
// and "name, address" (full text); a given CharacterStyle marks where the typed text matched.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    String getPlaceId();

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getFullText(CharacterStyle matchStyle);
}
