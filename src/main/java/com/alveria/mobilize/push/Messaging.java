package com.alveria.mobilize.push;

import android.content.Context;
import android.text.Spannable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds pending notification lines in static collections, so they are shared by every instance and
 * survive re-initialization.
 */
public class Messaging {
    private Context mContext;
    private static Map<String, List<Spannable>> mSingleNotificationTags = new HashMap<>();
    private static List<Spannable> mMultipleNotificationTags = new ArrayList<>();
    private static Messaging INSTANCE;

    public Messaging(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the singleton each call; getInstance returns null until this has run.
     */
    public static void initialize(Context context) { INSTANCE = new Messaging(context); }

    public static Messaging getInstance() {
        return INSTANCE;
    }

    /**
     * Swaps in fresh collections rather than clearing, so lists already handed out keep their old
     * contents. Holds the class lock, which the push service holds while it reads and fills them.
     */
    public void clearNotificationsFromMemory() {
        synchronized (Messaging.class) {
            mSingleNotificationTags = new HashMap<String, List<Spannable>>();
            mMultipleNotificationTags = new ArrayList<Spannable>();
        }
    }

    public Map<String, List<Spannable>> getSingleNotificationTags() {
        return mSingleNotificationTags;
    }

    public List<Spannable> getMultipleNotificationTags() {
        return mMultipleNotificationTags;
    }
}
