package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event made of its fixed identifier alone; because there are no parameters, the
 * inherited getTrackingJson returns null.
 */
public class ChargeRemindStartEvent extends TrackingEvent {

  private static final String CHARGE_REMIND_START = "updateCharge_remind_start";

  @Override
  public String getTrackingId() {
    return CHARGE_REMIND_START;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
