/*
 * Callback with no arguments, fired to ask its owner to load further messages.
 */
package com.alveria.mobilize.util;

public interface OnLoadMoreMessagesListener {
    void onLoadMoreMessages();
}
