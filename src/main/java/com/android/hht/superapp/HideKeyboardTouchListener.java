/*
 * Touch listener that hides the message input keyboard on any touch. It returns false, so the
 * event is not consumed and the touched view still handles it.
 */
package com.android.hht.superapp;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener{
	
	HideKeyboardTouchListener(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.hideMsgIputKeyboard();
		return false;
	}
	
	final GroupPhoneActivity activity;

}
