/*
 * Maps the type string of a chat message to a constant; TEXT is stored as "message", not "text".
 */
package com.alveria.mobilize.data.enums;

public enum MessageType {
    TEXT( "message" ),
    POLL( "poll" ),
    SYSTEM( "system" ),
    PICTURE( "picture" ),
    GIF( "gif" ),
    NONE( "none" );

    private String mType;

    MessageType( String type ) {
        mType = type;
    }

    /**
     * Case-sensitive match; anything unmatched, as well as "none", gives NONE, and null throws
     * NullPointerException.
     */
    public static MessageType fromMessageType( String type ) {
        for ( MessageType messageType : values() ) {
            if ( type.equals( messageType.mType ) ) {
                return messageType;
            }
        }
        return NONE;
    }
}
