/*
 * Names the string keys for Intent extras, so the code that sets an extra and the code that reads
 * it share one constant.
 */
package com.alveria.mobilize.util;

public class IntentParams {
    /**
     * Holds the push payload's id when the push service opens the chat screen.
     */
    public static String KEY = "KEY_TO_OPEN_TO";
    public static String NAME = "NAME_TO_OPEN_WITH";
    public static String JOIN_LINK = "JOIN_LINK";
    public static String PICK_CONTACT = "PICK_CONTACT";
    public static String FIRST_OPEN = "FIRST_OPEN";
    public static String FIRST_OPEN_FOR_SUGGESTED = "FIRST_OPEN_FOR_SUGGESTED";
    /**
     * The push service sets this to true on the chat screen intent, alongside KEY, NAME and
     * NOTIFICATION_TYPE, for a single-thread non-invite push.
     */
    public static String NOTIFICATION = "NOTIFICATION";
    public static String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static String IS_EVENT = "IS_EVENT";
    public static String OPENED_FROM = "OPENED_FROM";
    public static String OPENING_FOR_JOIN = "OPENING_FOR_JOIN";
    public static String OPENING_FOR = "OPENING_FOR";
    public static String KEY_TO_JOIN = "KEY_TO_JOIN";
    public static String IS_OAUTH = "IS_OAUTH";
    public static String UID = "UID";
    public static String TOKEN = "TOKEN";
    public static String USERNAME = "USERNAME";
    public static String PASSWORD = "PASSWORD";
    public static String PHONE = "PHONE";
    public static String FIRST_NAME = "FIRST_NAME";
    public static String LAST_NAME = "LAST_NAME";
    public static String PHOTO_URL = "PHOTO_URL";
    public static String IS_GIF = "IS_GIF";
    public static String CREATING_GROUP_FROM_DIALOG = "CREATING_GROUP_FROM_DIALOG";
}
