package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event that records the source it came from, so its JSON form contains only a source
 * entry.
 */
public class ChargeResolveCancelEvent extends TrackingEvent {

  private static final String CHARGE_RESOLVE_CANCEL = "updateCharge_resolve_cancel";
  private String mSource;

  /**
   * The source is converted to text at construction, so a null source fails here.
   */
  public ChargeResolveCancelEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return CHARGE_RESOLVE_CANCEL;
  }

  @Override
  public Bundle getTrackingParams() {
    // A new Bundle is built on each call.
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
