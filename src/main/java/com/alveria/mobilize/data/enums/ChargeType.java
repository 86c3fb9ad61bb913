/*
 * Maps a charge type string to one of three constants.
 */
package com.alveria.mobilize.data.enums;

public enum ChargeType {
    ALL( "all" ),
    SELECT( "select" ),
    DIFFER( "differ" );

    private String mType;

    ChargeType( String type ) {
        mType = type;
    }

    /**
     * Matches by exact, case-sensitive equals, returns ALL for an unknown string and throws
     * NullPointerException on null.
     */
    public static ChargeType fromType( String type ) {
        for ( ChargeType chargeType : values() ) {
            if ( type.equals( chargeType.mType ) ) {
                return chargeType;
            }
        }
        return ALL;
    }

}
