package com.alveria.mobilize.util;

/**
 * Called when "Details" is tapped in the event expanded view
 */
public interface OnDetailsClickListener {
    /**
     * Has no arguments, so the caller knows which event was tapped.
     */
    void onDetailsClick();
}
