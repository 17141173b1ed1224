/*
 * Stores each wheel selection in the picker popup's selectedValue, which the popup's confirm
 * button later posts.
 */
package com.android.hht.superproject.view;

class WheelSelectionListener implements OnWheelItemSelectedListener {
	final WheelPickerPopup popup;

	WheelSelectionListener(WheelPickerPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemSelected(int position, String value) {
		popup.selectedValue = value;
	}
}
