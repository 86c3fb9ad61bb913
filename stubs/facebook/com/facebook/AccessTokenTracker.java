// Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until stopTracking();
// while tracking, AccessToken.setCurrentAccessToken calls onCurrentAccessTokenChanged(old, new).
package com.facebook;

public abstract class AccessTokenTracker {
    private boolean mTracking;

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        mTracking = true;
        AccessToken.addTracker(this);
    }

    public void stopTracking() {
        mTracking = false;
        AccessToken.removeTracker(this);
    }

    public boolean isTracking() {
        return mTracking;
    }
}
