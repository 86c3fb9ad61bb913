package com.alveria.mobilize.util;

import java.util.Date;

/**
 * Callback class to record user selection from the date picker
 */
public interface OnDateSaveListener {
    /**
     * isStartDate tells whether the start or end date was picked.
     */
    void updateDate(Date date, boolean isStartDate);
}
