// Stand-in for Google Maps' GoogleMap (no renderer here): records the camera position and the markers
// added since the last clear(), readable through getCameraPosition() and getMarkers().
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final UiSettings mUiSettings = new UiSettings();
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition;
    private final Runnable mOnChange;

    GoogleMap(Runnable onChange) {
        mOnChange = onChange;
    }

    public void clear() {
        mMarkers.clear();
        mOnChange.run();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.position;
        mOnChange.run();
    }

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
        mOnChange.run();
    }

    /** The last position given to moveCamera, or null before any. */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /** For tests: the markers added since the last clear(). */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }
}
