/*
 * Tracking event for cancelling the profile photo flow, reported under the id
 * "profilePhoto_cancel" with a bundle that carries the source's string form under the inherited
 * SOURCE key.
 */
package com.alveria.mobilize.events.tracking.profilePhoto;

import android.os.Bundle;

import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.TrackingEvent;

public class ProfilePhotoCancelEvent extends TrackingEvent{

  private static final String PROFILE_PHOTO_CANCEL =
    "profilePhoto_cancel";
  private String mSource;

  /**
   * The source is turned into a string here, so a null source throws NullPointerException at
   * construction rather than when the event is reported.
   */
  public ProfilePhotoCancelEvent(Source source) {
    mSource = source.toString();
  }

  @Override
  public String getTrackingId() {
    return PROFILE_PHOTO_CANCEL;
  }

  @Override
  public Bundle getTrackingParams() {
    Bundle b = new Bundle();
    b.putString(SOURCE, mSource);
    return b;
  }
}
