/*
 * Tracking event for declining a suggested event, reported under the id
 * "newSuggestedEvent_decline" with a null parameter bundle; it has no fields, so all instances
 * report identically.
 */
package com.alveria.mobilize.events.tracking.suggested;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class SuggestedEventDeclineEvent  extends TrackingEvent {

  private static final String SUGGESTED_EVENT_DECLINE =
    "newSuggestedEvent_decline";

  @Override
  public String getTrackingId() {
    return SUGGESTED_EVENT_DECLINE;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
