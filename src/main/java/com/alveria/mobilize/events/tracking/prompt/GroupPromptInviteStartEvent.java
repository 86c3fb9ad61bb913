/*
 * Tracking event for starting from the new-group prompt, reported under the id
 * "newGroup_promptCreate_start" with a null parameter bundle; it has no fields, so all instances
 * report identically.
 */
package com.alveria.mobilize.events.tracking.prompt;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupPromptInviteStartEvent extends TrackingEvent{

  private static final String GROUP_PROMPT_INVITE_START =
    "newGroup_promptCreate_start";

  @Override
  public String getTrackingId() {
    return GROUP_PROMPT_INVITE_START;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
