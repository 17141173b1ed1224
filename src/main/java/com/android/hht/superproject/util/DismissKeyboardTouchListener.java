package com.android.hht.superproject.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * The listener interface for Dismiss a keyboard.
 *
 */
class DismissKeyboardTouchListener implements OnTouchListener {

  /**
   * Activity containing the listener.
   */
  private final Activity activity;

  /**
   * Constructor.
   *
   * @param activity the Activity containing the TouchListener
   */
  DismissKeyboardTouchListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
	  AppUtils.hideSoftInput(activity);
    // Returning false leaves the event unconsumed, so the touched view still gets its normal
    // handling after the keyboard hides.
    return false;
  }

}
