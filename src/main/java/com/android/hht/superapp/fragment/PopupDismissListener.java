/*
 * Puts the plain down arrow back on the class label of ClassRoundFragment whenever its class popup
 * closes, replacing the rotated arrow shown while open.
 */
package com.android.hht.superapp.fragment;

import android.widget.PopupWindow;

import com.android.hht.superapp.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ClassRoundFragment fragment;

	PopupDismissListener(ClassRoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.classes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
	}
}
