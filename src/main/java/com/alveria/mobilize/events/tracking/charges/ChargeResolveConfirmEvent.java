package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event for "updateCharge_resolve_confirm" that records the source of the action.
 */
public class ChargeResolveConfirmEvent extends TrackingEvent {

  /**
   * The constant name does not match its value; the id sent is "updateCharge_resolve_confirm".
   */
  private static final String CHARGE_START = "updateCharge_resolve_confirm";
  private String mSource;

  public ChargeResolveConfirmEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return CHARGE_START;
  }

  @Override
  public Bundle getTrackingParams() {
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
