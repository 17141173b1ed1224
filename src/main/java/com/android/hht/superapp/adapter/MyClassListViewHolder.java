/*
 * Caches one class row's views and share button; position starts at -1 and, once bound, tells the
 * adapter's click handler which item the button belongs to.
 */
package com.android.hht.superapp.adapter;

import android.widget.Button;
import android.widget.TextView;

class MyClassListViewHolder {
	final MyClassListAdapter adapter;
	TextView school_name;
	TextView class_name;
	TextView person_num;
	TextView class_num;
	TextView class_years;
	Button newfolder_ok_btn;
	int position;

	MyClassListViewHolder(MyClassListAdapter adapter) {
		this.adapter = adapter;
		this.position = -1;
	}

}
