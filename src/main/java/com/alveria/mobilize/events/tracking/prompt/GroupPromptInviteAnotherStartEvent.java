/*
 * Tracking event for starting from the new-group prompt, reported under the id
 * "newGroup_promptCreateA_start" with a null parameter bundle; it has no fields, so all instances
 * report identically.
 */
package com.alveria.mobilize.events.tracking.prompt;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupPromptInviteAnotherStartEvent extends TrackingEvent {

  private static final String GROUP_PROMPT_INVITE_ANOTHER_START =
    "newGroup_promptCreateA_start";

  @Override
  public String getTrackingId() {
    return GROUP_PROMPT_INVITE_ANOTHER_START;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
