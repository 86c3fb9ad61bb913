package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event reported under a fixed identifier with no parameters; getTrackingParams returns
 * null, so getTrackingJson also returns null.
 */
public class ChargeCancelStartEvent extends TrackingEvent {

  private static final String CHARGE_CANCEL_START = "updateCharge_cancel_start";
  private String mSource;

  @Override
  public String getTrackingId() {
    return CHARGE_CANCEL_START;
  }

  @Override
  public Bundle getTrackingParams() {
    return null;
  }
}
