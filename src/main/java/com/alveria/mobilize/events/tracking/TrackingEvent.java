/*
 * Describes analytics events. Each subclass names its event through getTrackingId and may supply a
 * parameter Bundle, from which getTrackingJson copies the count, location and source strings into
 * a JSONObject.
 */
package com.alveria.mobilize.events.tracking;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackingEvent {

  /**
   * Bundle keys that subclasses use when they fill their parameter Bundle.
   */
  protected String COUNT = "count";
  protected String LOCATION = "loc";
  protected String SOURCE = "source";
  protected String TYPE = "type";
  protected String IS_420_FRIENDLY = "420friendly";

  public abstract String getTrackingId();

  public abstract Bundle getTrackingParams();

  public JSONObject getTrackingJson() {
    JSONObject trackingEvent = null;
    Bundle params = getTrackingParams();
    if (params != null) {
      try {
        // The object is created only when at least one of the three keys holds a string, so a null
        // Bundle, or one holding only a type, yields null rather than an empty object.
        if (params.getString(COUNT) != null
            || params.getString(LOCATION) != null
            || params.getString(SOURCE) != null) {
          trackingEvent = new JSONObject();
          if (params.getString(COUNT) != null) {
            trackingEvent.put(COUNT, params.getString(COUNT));
          }
          if (params.getString(LOCATION) != null) {
            trackingEvent.put(LOCATION, params.getString(LOCATION));
          }
          if (params.getString(SOURCE) != null) {
            trackingEvent.put(SOURCE, params.getString(SOURCE));
          }
        }
      } catch (JSONException e) {
        // Couldn't build the tracking JSON object
        trackingEvent = null;
      }
    }

    return trackingEvent;
  }
}
