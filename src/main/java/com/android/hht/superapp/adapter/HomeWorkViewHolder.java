/*
 * Caches the views of one homework row and the position it last showed, starting at -1 until
 * HomeWorkAdapter binds it, so click listeners can look up the current entry.
 */
package com.android.hht.superapp.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class HomeWorkViewHolder {
	TextView titleText;
	TextView classText;
	TextView timeText;
	TextView typeText;
	TextView submitText;
	TextView dateText;
	TextView dateEndText;
	Button btnAlarm;
	LinearLayout llItem;
	int position = -1;

	final HomeWorkAdapter homeWorkAdapter;

	HomeWorkViewHolder(HomeWorkAdapter homeWorkAdapter) {
		super();
		this.homeWorkAdapter = homeWorkAdapter;

	}

}
