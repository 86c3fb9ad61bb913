package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event that records the source it was raised from, so its JSON form holds just a source
 * entry.
 */
public class ChargeStartEvent extends TrackingEvent {

  private static final String CHARGE_START = "newCharge_start";
  private String mSource;

  /**
   * The source is converted to text at once, so it must not be null.
   */
  public ChargeStartEvent(Source source) {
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
