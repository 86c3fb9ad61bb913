/*
 * Callback for accepting or declining a group invite, identified by a user id string.
 */
package com.alveria.mobilize.util;

public interface OnGroupUpdateListener {
    void acceptGroupInvite(String userId);
    void declineGroupInvite(String userId);
}
