/*
 * Invite states parsed from their upper-case names, each with a sort order that differs from
 * declaration order: INVITED 0, ACCEPTED 1, DECLINED 2.
 */
package com.alveria.mobilize.data.enums;

public enum InviteStatus {
    ACCEPTED( "ACCEPTED", 1 ),
    INVITED( "INVITED", 0 ),
    DECLINED( "DECLINED", 2 );

    private String mStatus;
    private int mSortOrder;

    InviteStatus( String status, int sortOrder ) {
        mStatus = status;
        mSortOrder = sortOrder;
    }

    /**
     * Unlike the other lookups in these enums, an unmatched string throws IllegalArgumentException
     * instead of returning a default; null throws NullPointerException.
     */
    public static InviteStatus fromInviteStatus( String status ) {
        for ( InviteStatus inviteStatus : values() ) {
            if ( status.equals( inviteStatus.mStatus ) ) {
                return inviteStatus;
            }
        }
        throw new IllegalArgumentException( "Invalid invite status" );
    }

    public int getSortOrder() {
        return mSortOrder;
    }
}
