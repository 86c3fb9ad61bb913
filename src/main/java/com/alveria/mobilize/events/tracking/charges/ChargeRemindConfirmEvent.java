package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event identified only by its constant id; getTrackingParams returns null, so
 * getTrackingJson returns null too.
 */
public class ChargeRemindConfirmEvent extends TrackingEvent {

  private static final String CHARGE_REMIND_CONFIRM = "updateCharge_remind_confirm";

  @Override
  public String getTrackingId() {
    return CHARGE_REMIND_CONFIRM;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
