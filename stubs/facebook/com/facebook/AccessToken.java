// Stand-in for the Facebook SDK's AccessToken (sign-in service, plain stand-in): a token string, app id
// and user id, plus the process-wide current token. Changing the current token notifies every tracking
// AccessTokenTracker with (old, new), on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a token string, app id and user id, with no permissions or expiry date, unlike the
 * Facebook SDK's AccessToken.
 */
public final class AccessToken {
    /**
     * The current token lives only in this static field and is lost when the process ends, whereas
     * the Facebook SDK caches it and restores it at startup.
     */
    private static AccessToken sCurrent;
    private static final List<AccessTokenTracker> sTrackers = new ArrayList<>();

    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;

    public AccessToken(String accessToken, String applicationId, String userId) {
        mToken = accessToken;
        mApplicationId = applicationId;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken old;
        synchronized (AccessToken.class) {
            old = sCurrent;
            sCurrent = accessToken;
        }
        if (old == accessToken) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyTrackers(old, accessToken);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyTrackers(old, accessToken);
                }
            });
        }
    }

    private static void notifyTrackers(AccessToken old, AccessToken current) {
        List<AccessTokenTracker> trackers;
        synchronized (AccessToken.class) {
            trackers = new ArrayList<>(sTrackers);
        }
        for (AccessTokenTracker tracker : trackers) {
            if (tracker.isTracking()) {
                tracker.onCurrentAccessTokenChanged(old, current);
            }
        }
    }

    static synchronized void addTracker(AccessTokenTracker tracker) {
        if (!sTrackers.contains(tracker)) {
            sTrackers.add(tracker);
        }
    }

    static synchronized void removeTracker(AccessTokenTracker tracker) {
        sTrackers.remove(tracker);
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + mUserId + ", applicationId=" + mApplicationId + "}";
    }
}
