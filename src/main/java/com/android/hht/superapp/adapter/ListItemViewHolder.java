/*
 * Caches the single TextView of an HHListItemAdapter row so recycled rows skip findViewById.
 */
package com.android.hht.superapp.adapter;

import android.widget.TextView;

class ListItemViewHolder {
	TextView item;
	final HHListItemAdapter listItemAdapter;
	ListItemViewHolder(HHListItemAdapter listItemAdapter) {
		super();
		this.listItemAdapter = listItemAdapter;
	}

}
