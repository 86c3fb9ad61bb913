/*
 * Source constants keyed by lower- or camel-case strings such as "eventChat"; there is no getter
 * for the string, so it is read only by fromSource.
 */
package com.alveria.mobilize.data.enums;

public enum Source {
    USER( "user" ),
    GROUP( "group" ),
    HOME( "home" ),
    NOTIFICATION( "notification" ),
    PROMPT( "prompt" ),
    EVENT_MESSAGE( "eventMessage" ),
    GROUP_MESSAGE( "groupMessage" ),
    EVENT_CHAT( "eventChat" ),
    EVENT_DETAILS( "eventDetails" ),
    CHARGE_LIST( "chargeList" ),
    BANNER( "banner" ),
    VENMO( "venmo" ),
    OTHER( "other" ),
    USERNAME( "username" ),
    FACEBOOK( "facebook" ),
    UNKNOWN( "unknown" );

    private String mSource;

    Source( String source ) {
        mSource = source;
    }

    /**
     * Exact, case-sensitive match; an unknown string gives UNKNOWN, so "Facebook" maps to UNKNOWN
     * rather than FACEBOOK, and null throws NullPointerException.
     */
    public static Source fromSource( String source ) {
        for ( Source s : values() ) {
            if ( source.equals( s.mSource ) ) {
                return s;
            }
        }

        return UNKNOWN;
    }
}
