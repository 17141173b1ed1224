/*
 * Closes the class popup of ClassRoundFragment when its layout is tapped, and does nothing if the
 * popup was never created.
 */
package com.android.hht.superapp.fragment;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
	final ClassRoundFragment fragment;

	PopupClickListener(ClassRoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.classPopup != null) {
			fragment.classPopup.dismiss();
		}
	}
}
