package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cached views of one row; ll is the button area, shown only for the selected row.
 */
class HHDetailAdapter$ViewHolder {
	ImageView icon;
	TextView name;
	TextView date;
	TextView size;
	LinearLayout ll;
	final HHDetailAdapter outer;
    HHDetailAdapter$ViewHolder(HHDetailAdapter parent) {
    	outer = parent;
    }
}
