package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event identified only by its constant id; since no parameter Bundle is supplied, the
 * inherited getTrackingJson returns null.
 */
public class ChargeCompleteCancelEvent extends TrackingEvent {

  private static final String CHARGE_COMPLETE_CANCEL = "updateCharge_complete_cancel";

  @Override
  public String getTrackingId() {
    return CHARGE_COMPLETE_CANCEL;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
