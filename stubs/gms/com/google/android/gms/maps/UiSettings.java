// Stand-in for Google Maps' UiSettings: records whether gestures are enabled.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mAllGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }

    /** For tests: the last value given to setAllGesturesEnabled (true by default). */
    public boolean isAllGesturesEnabled() {
        return mAllGesturesEnabled;
    }
}
