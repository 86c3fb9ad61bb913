/*
 * Provides shared English-locale date patterns and formats the current moment as yyyyMMdd in the
 * default time zone.
 */
package com.alveria.mobilize.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {
    /**
     * Parsing ignores each field's digit count, so unpadded text such as 9:5 reads as 09:05.
     */
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    public static final DateFormat FULL_DATE_FORMAT = new SimpleDateFormat("MMM d, yyyy h:mmaa", Locale.ENGLISH);
    public static final DateFormat EVENT_DATE_FORMAT = new SimpleDateFormat("EE, MMM d", Locale.ENGLISH);
    /**
     * Fixed to English, so 15:05 formats as 3:05PM on any device.
     */
    public static final DateFormat EVENT_TIME_FORMAT = new SimpleDateFormat("h:mmaa", Locale.ENGLISH);
    public static final DateFormat EVENT_SUBTITLE_FORMAT = new SimpleDateFormat("EE, MMM d, h:mmaa", Locale.ENGLISH);
    public static final DateFormat SUGGESTED_EVENT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    public static String getFormattedSuggestedEventDate(){
        return SUGGESTED_EVENT_DATE_FORMAT.format(new Date(System.currentTimeMillis()));
    }
}
