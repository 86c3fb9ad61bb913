package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event that records only the source, so its JSON form holds a single source entry.
 */
public class ChargeResolveStartEvent extends TrackingEvent {

  private static final String CHARGE_RESOLVE_START = "updateCharge_resolve_start";
  private String mSource;

  /**
   * The source is converted to text immediately, so passing null fails at construction.
   */
  public ChargeResolveStartEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return CHARGE_RESOLVE_START;
  }

  @Override
  public Bundle getTrackingParams() {
    // A fresh Bundle is built on each call.
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
