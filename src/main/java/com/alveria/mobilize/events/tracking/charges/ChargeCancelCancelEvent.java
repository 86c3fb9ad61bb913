package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event made of its fixed identifier alone; it supplies no parameter Bundle, so the
 * inherited getTrackingJson returns null.
 */
public class ChargeCancelCancelEvent extends TrackingEvent {

  private static final String CHARGE_CANCEL_CANCEL = "updateCharge_cancel_cancel";

  @Override
  public String getTrackingId() {
    return CHARGE_CANCEL_CANCEL;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
