/*
 * Tracking event for opening an event notification, reported under the id
 * "viewEvent_notificationOpen" with a null parameter bundle; it has no fields, so every instance
 * reports the same thing.
 */
package com.alveria.mobilize.events.tracking.notifications;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class EventNotificationEvent extends TrackingEvent {

  private static final String EVENT_NOTIFICATION_OPEN =
    "viewEvent_notificationOpen";

  @Override
  public String getTrackingId() {
    return EVENT_NOTIFICATION_OPEN;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
