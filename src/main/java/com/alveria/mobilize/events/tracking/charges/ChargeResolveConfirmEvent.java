package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event that carries the source it was raised from as its single parameter, which
 * getTrackingJson copies into the JSON.
 */
public class ChargeResolveConfirmEvent extends TrackingEvent {

  private static final String CHARGE_RESOLVE_CONFIRM = "updateCharge_resolve_confirm";
  private String mSource;

  /**
   * The source is turned into text once here, so it must not be null.
   */
  public ChargeResolveConfirmEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return CHARGE_RESOLVE_CONFIRM;
  }

  @Override
  public Bundle getTrackingParams() {
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
