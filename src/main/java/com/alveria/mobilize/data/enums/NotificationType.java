/*
 * Notification kinds keyed by camel-case strings such as "groupPictureMessage";
 * getNotificationType returns that string, so it round-trips through fromNotificationType.
 */
package com.alveria.mobilize.data.enums;

public enum NotificationType {
    GROUP_INVITE( "groupInvite" ),
    GROUP_MESSAGE( "groupMessage" ),
    GROUP_PICTURE( "groupPictureMessage" ),
    GROUP_GIF( "groupGifMessage" ),
    EVENT_INVITE( "eventInvite" ),
    EVENT_MESSAGE( "eventMessage" ),
    EVENT_PICTURE( "eventPictureMessage" ),
    EVENT_PAYMENT( "eventPayment" ),
    EVENT_PAYMENT_UPDATE( "eventPaymentUpdate" ),
    EVENT_GIF( "eventGifMessage" );

    private String mType;

    NotificationType( String type ) {
        mType = type;
    }

    /**
     * Falls back to GROUP_INVITE for an unknown string, so an unrecognized notification is treated
     * as a group invite; null throws NullPointerException.
     */
    public static NotificationType fromNotificationType( String type ) {
        for ( NotificationType notificationType : values() ) {
            if ( type.equals( notificationType.mType ) ) {
                return notificationType;
            }
        }
        return GROUP_INVITE;
    }

    public String getNotificationType() {
        return mType;
    }
}
