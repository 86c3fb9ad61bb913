package com.alveria.mobilize.util;

import com.squareup.otto.Bus;

/**
 * The app-wide Otto bus; posts and subscribers run on the main thread.
 */
public class EventBus {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
