/*
 * Records when a touch on a view is released, so that callers can ask whether the view was just
 * touched.
 */
package com.nornera.android.ads.private_;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class TouchTracker
{

  /**
   * This starts at 0, so before any release the check is false unless the device booted less than
   * two seconds ago.
   */
  private long lastTouchTime;

  private View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        lastTouchTime = SystemClock.elapsedRealtime();
      }
      // Returning false leaves the event to the view's own handling.
      return false;
    }
  };

  public TouchTracker(View view)
  {
    trackTouches(view);
  }

  public void trackTouches(View view)
  {
    // This replaces any existing touch listener; several views may share one tracker and its
    // single timestamp.
    view.setOnTouchListener(touchListener);
  }

  // True when the tracked view was released within the last two seconds.
  public boolean wasRecentlyTouched()
  {
    return ((SystemClock.elapsedRealtime() - lastTouchTime) < 2000);
  }

}
