/*
 * Tracking event for cancelling the new-group prompt, reported under the id
 * "newGroup_promptCreateA_cancel" with a null parameter bundle; it has no fields, so all instances
 * report identically.
 */
package com.alveria.mobilize.events.tracking.prompt;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupPromptInviteAnotherCancelEvent extends TrackingEvent{

  private static final String GROUP_PROMPT_INVITE_ANOTHER_CANCEL =
    "newGroup_promptCreateA_cancel";

  @Override
  public String getTrackingId() {
    return GROUP_PROMPT_INVITE_ANOTHER_CANCEL;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
