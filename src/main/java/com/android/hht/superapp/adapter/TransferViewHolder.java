/*
 * Holds the child views of one transfer row, stored as the row's tag, so TransferListAdapter can
 * refill a cached row without looking them up again.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.view.RoundProgressBar;

class TransferViewHolder {
	final TransferListAdapter adapter;
	ImageView icon;

	TextView name;

	TextView state;

	TextView direction;
	RoundProgressBar rpb;

	TransferViewHolder(TransferListAdapter adapter) {
		this.adapter = adapter;
	}

}
