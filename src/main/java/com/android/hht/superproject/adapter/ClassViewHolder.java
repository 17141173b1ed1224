/*
 * Holds the views of one PictureClassAdapter row plus the row's position, which getView rewrites
 * on each bind so that clicks report the folder now shown.
 */
package com.android.hht.superproject.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ClassViewHolder {

	ClassViewHolder(PictureClassAdapter adapter) {
		this.adapter = adapter;
	}

	int position;
	ImageView thumb;
	TextView name;
	TextView pictureCount;
	TextView selectedCount;
	ImageView goButton;
	LinearLayout itemLayout;
	final PictureClassAdapter adapter;
}
