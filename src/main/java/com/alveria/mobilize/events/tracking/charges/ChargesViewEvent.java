package com.alveria.mobilize.events.tracking.charges;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

/**
 * Tracking event whose only parameter is the source, so getTrackingJson yields an object with just
 * that entry.
 */
public class ChargesViewEvent extends TrackingEvent {

  private static final String VIEW_CHARGES = "viewCharges";
  private String mSource;

  /**
   * The source is turned into text immediately, so a null source fails here.
   */
  public ChargesViewEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return VIEW_CHARGES;
  }

  @Override
  public Bundle getTrackingParams() {
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
