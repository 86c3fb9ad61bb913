// Stand-in for Firebase Remote Config (the older setDefaults(int)/activateFetched API the app calls):
// values are the defaults read from an XML resource (<defaultsMap><entry><key/><value/></entry>...)
// through the context given to FirebaseApp.initializeApp; fetch succeeds with nothing new.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) sInstance = new FirebaseRemoteConfig();
        return sInstance;
    }

    /** Replaces the defaults with the entries of the XML resource xmlResId. */
    public synchronized void setDefaults(int xmlResId) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(xmlResId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    } else if ("key".equals(parser.getName())) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) defaults.put(key, value);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read remote config defaults resource " + xmlResId, e);
        } finally {
            parser.close();
        }
        mValues.clear();
        mValues.putAll(defaults);
    }

    /** Succeeds at once; there is no server, so nothing new is fetched. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /** Nothing was fetched, so nothing is activated: returns false. */
    public boolean activateFetched() {
        return false;
    }

    /** True for "true" (any case) or "1"; false otherwise or when the key is missing. */
    public synchronized boolean getBoolean(String key) {
        String v = mValues.get(key);
        return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
    }

    /** The value, or "" when the key is missing. */
    public synchronized String getString(String key) {
        String v = mValues.get(key);
        return v == null ? "" : v;
    }
}
