/*
 * Payment states parsed from lower-case strings, with sort orders that put UNPAID and PAID
 * together at 0, then COMPLETED at 1 and CANCELLED at 2.
 */
package com.alveria.mobilize.data.enums;

public enum PaymentStatus {
    UNPAID( "unpaid", 0 ),
    PAID( "paid", 0 ),
    COMPLETED( "completed", 1 ),
    CANCELLED( "cancelled", 2 );

    private String mStatus;
    private int mSortOrder;

    PaymentStatus( String status, int sortOrder ) {
        mStatus = status;
        mSortOrder = sortOrder;
    }

    /**
     * An unknown string returns COMPLETED; null throws NullPointerException.
     */
    public static PaymentStatus fromPaymentStatus( String status ) {
        for ( PaymentStatus paymentStatus : values() ) {
            if ( status.equals( paymentStatus.mStatus ) ) {
                return paymentStatus;
            }
        }

        return COMPLETED;
    }

    public int getSortOrder() {
        return mSortOrder;
    }
}
