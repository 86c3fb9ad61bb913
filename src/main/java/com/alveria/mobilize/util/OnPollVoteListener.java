/*
 * Callback reporting a poll vote as a message id plus an int index.
 */
package com.alveria.mobilize.util;

public interface OnPollVoteListener {
    void onVoteInPoll(String messageId, int index);
}
