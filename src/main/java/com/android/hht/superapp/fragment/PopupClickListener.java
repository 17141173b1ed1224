package com.android.hht.superapp.fragment;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
	final ClassRoundFragment outer;

	PopupClickListener(ClassRoundFragment roundfragment) {
		outer = roundfragment;
	}

	@Override
	public void onClick(View v) {
		// Fires only for taps on the popup's root layout, which closes the class list.
		if (outer.classPopup != null) {
			outer.classPopup.dismiss();
		}
	}
}
