package com.alveria.mobilize.util;

import com.alveria.mobilize.data.enums.InviteStatus;

/**
 * Called when the user is swiped on the event cards (Upcoming, Suggested, Pending, Archived)
 */
public interface OnBannerUpdateListener {
    /**
     * Callbacks for the banner on event cards.
     */
    void onUserIsDeclined(InviteStatus status);

    void onUserIsDebtor(double debit);
}
