package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.ChargeType;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event that records the source, a count and a charge type, each captured once at
 * construction.
 */
public class ChargeCreateEvent extends TrackingEvent {

  private static final String CHARGE_CREATE = "newCharge_create";
  private String mSource;
  private int mCount;
  private String mType;

  /**
   * Source and type are turned into text immediately, so neither may be null.
   */
  public ChargeCreateEvent(Source source, int count, ChargeType type) {
    mSource = source.toString();
    mCount = count;
    mType = type.toString();
  }

  @Override
  public String getTrackingId() {
    return CHARGE_CREATE;
  }

  @Override
  public Bundle getTrackingParams() {
    // Each call builds a new Bundle holding source and type as strings and count as an int.
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    b.putInt(COUNT, mCount);
    b.putString(TYPE, mType);
    return b;
  }
}
