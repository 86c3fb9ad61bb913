// Stand-in for the Mixpanel analytics client (used instead of the served client, which would send
// events off this machine): keeps what it is given (identity, aliases, tracked events, people
// increments, push sender id) in memory and sends nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> sInstances = new HashMap<>();

    private final People mPeople = new People();
    private final List<Map.Entry<String, JSONObject>> mTracked = new ArrayList<>();
    private final Map<String, String> mAliases = new HashMap<>();
    private String mDistinctId = UUID.randomUUID().toString();

    private MixpanelAPI() {
    }

    /** One instance per project token. */
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = sInstances.get(token);
        if (api == null) {
            api = new MixpanelAPI();
            sInstances.put(token, api);
        }
        return api;
    }

    public synchronized void identify(String distinctId) {
        mDistinctId = distinctId;
    }

    /** A random id until identify is called. */
    public synchronized String getDistinctId() {
        return mDistinctId;
    }

    /** Records alias -> original. */
    public synchronized void alias(String alias, String original) {
        mAliases.put(alias, original);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        mTracked.add(new AbstractMap.SimpleImmutableEntry<>(eventName, properties));
    }

    /** Nothing is queued for sending, so there is nothing to flush. */
    public void flush() {
    }

    public People getPeople() {
        return mPeople;
    }

    /** The user-profile half of the client: identity, push sender id and counters, kept in memory. */
    public static class People {
        private final Map<String, Double> mCounters = new HashMap<>();
        private String mDistinctId;
        private String mPushSenderId;

        People() {
        }

        public synchronized void identify(String distinctId) {
            mDistinctId = distinctId;
        }

        /** Keeps the sender id; no push registration happens. */
        public synchronized void initPushHandling(String senderId) {
            mPushSenderId = senderId;
        }

        public synchronized void increment(String property, double by) {
            Double now = mCounters.get(property);
            mCounters.put(property, (now == null ? 0 : now) + by);
        }
    }
}
