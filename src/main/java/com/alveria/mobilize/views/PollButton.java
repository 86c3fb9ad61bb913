package com.alveria.mobilize.views;

import android.view.View;

/**
 * An interface to support polymorphism in Views that list options.
 * Note: the {@code option: String} returned should be a non-{@code Number}
 */
public interface PollButton {
    void addOnClickListener(View.OnClickListener listener);
    String getOption();
    void setOption(String option);
}
