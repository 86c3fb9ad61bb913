/*
 * Tracking event for showing the new-group prompt, reported under the id
 * "newGroup_promptCreateA_show" with a null parameter bundle; it has no fields, so all instances
 * report identically.
 */
package com.alveria.mobilize.events.tracking.prompt;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupPromptInviteAnotherShowEvent  extends TrackingEvent{

  private static final String GROUP_PROMPT_INVITE_ANOTHER_SHOW =
    "newGroup_promptCreateA_show";

  @Override
  public String getTrackingId() {
    return GROUP_PROMPT_INVITE_ANOTHER_SHOW;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
