/*
 * Tracking event for creating a suggested event, reported under the id "newSuggestedEvent_create"
 * with a bundle that carries the source's string form under the inherited SOURCE key.
 */
package com.alveria.mobilize.events.tracking.suggested;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class SuggestedEventCreateEvent extends TrackingEvent {

  private static final String SUGGESTED_EVENT_CREATE =
    "newSuggestedEvent_create";
  private String mSource;

  /**
   * The source is turned into a string here, so a null source throws NullPointerException at
   * construction rather than when the event is reported.
   */
  public SuggestedEventCreateEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return SUGGESTED_EVENT_CREATE;
  }

  @Override
  public Bundle getTrackingParams() {
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
