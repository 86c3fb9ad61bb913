/*
 * Tracking event for opening a group notification, reported under the id
 * "viewGroup_notificationOpen" with a null parameter bundle; it has no fields, so every instance
 * reports the same thing.
 */
package com.alveria.mobilize.events.tracking.notifications;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

public class GroupNotificationEvent extends TrackingEvent {

  private static final String GROUP_NOTIFICATION_OPEN =
    "viewGroup_notificationOpen";

  @Override
  public String getTrackingId() {
    return GROUP_NOTIFICATION_OPEN;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
