package com.android.hht.superproject.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Hides the soft keyboard when touched.
 *
 */
class HideKeyboardTouchListener implements OnTouchListener {

	/**
	 * Activity containing the listener.
	 */
	private final Activity activity;

	/**
	 * Constructor.
	 *
	 * @param activity the Activity containing the TouchListener
	 */
	HideKeyboardTouchListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppUtils.hideSoftInput(activity);
		// Returning false leaves the touch unconsumed, so the view still handles it after the
		// keyboard is hidden.
		return false;
	}

}
