/*
 * Holds a member row's views and the position they currently show, which is rewritten on each
 * getView.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class IMGroupParentViewHolder {
	
	int position;

	RelativeLayout item;
	ImageView head;
	TextView username;
	TextView realname;

	
}
