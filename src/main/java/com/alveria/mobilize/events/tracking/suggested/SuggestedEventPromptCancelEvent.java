/*
 * Tracking event for cancelling the suggested-event prompt, reported under the id
 * "newSuggestedEvent_promptCancel" with a null parameter bundle; it has no fields, so all
 * instances report identically.
 */
package com.alveria.mobilize.events.tracking.suggested;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class SuggestedEventPromptCancelEvent extends TrackingEvent {

  private static final String SUGGESTED_EVENT_PROMPT_CANCEL =
    "newSuggestedEvent_promptCancel";

  @Override
  public String getTrackingId() {
    return SUGGESTED_EVENT_PROMPT_CANCEL;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
