package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event that records which source the action came from, so its JSON form holds a single
 * source entry.
 */
public class ChargeCancelEvent extends TrackingEvent {

  private static final String CHARGE_CANCEL = "newCharge_cancel";
  private String mSource;

  /**
   * The source is turned into text at once, so a null source fails here.
   */
  public ChargeCancelEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return CHARGE_CANCEL;
  }

  @Override
  public Bundle getTrackingParams() {
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
