package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event with a constant identifier and no parameters, so the inherited getTrackingJson
 * returns null for it.
 */
public class ChargeCompleteStartEvent extends TrackingEvent {

  private static final String CHARGE_COMPLETE_START = "updateCharge_complete_start";

  @Override
  public String getTrackingId() {
    return CHARGE_COMPLETE_START;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
