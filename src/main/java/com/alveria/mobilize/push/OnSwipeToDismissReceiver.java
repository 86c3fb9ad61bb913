/*
 * Handles the broadcast that the push service sets as its notification's delete intent, discarding
 * the message lines Messaging buffers.
 */
package com.alveria.mobilize.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnSwipeToDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Messaging.getInstance().clearNotificationsFromMemory();
    }
}
