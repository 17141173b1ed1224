/*
 * Supplies the wheel's rows: the labels, padded with blank invisible rows before them and, unless
 * cycling, after them. The padding lets the first and last labels reach the centre row. Rows are
 * inflated from the wheel's item layout, and none is enabled.
 */
package com.android.hht.superproject.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelAdapter extends BaseAdapter {
	final WheelView wheelView;

	private List items;

	/**
	 * Constructor
	 * 
	 * @param wheelView
	 *            The wheel view.
	 */
	public WheelAdapter(WheelView wheelView) {
		this.wheelView = wheelView;
		this.items = new ArrayList();
	}

	/**
	 * Set the items.
	 * 
	 * @param items
	 *            The items.
	 */
	public void setItems(List items) {
		// Copies into the adapter's own list, so later changes to the caller's list are not seen.
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		// In cycle mode the count is Integer.MAX_VALUE and labels repeat through the modulo in
		// getView. Otherwise wheelSize-1 padding rows are added; for example, 5 labels with
		// wheelSize 3 give 7 rows.
		return wheelView.cycleEnabled == true ? Integer.MAX_VALUE : items.size() + wheelView.wheelSize - 1;
	}

	@Override
	public Object getItem(int i) {
		return "";
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(wheelView.getContext()).inflate(
					wheelView.itemLayoutId, null);
		}
		TextView textView = (TextView) convertView.findViewById(wheelView.labelViewId);
		// The first wheelSize/2 rows are blank, and without cycling so are rows past the last
		// label. For example, with wheelSize 3 and 5 labels, rows 0 and 6 are blank and row 1
		// shows label 0.
		if (position < wheelView.wheelSize / 2 || (wheelView.cycleEnabled != true && position >= items.size() + wheelView.wheelSize / 2)) {
			textView.setText("");
			convertView.setVisibility(View.INVISIBLE);
		} else {
			textView.setText((CharSequence) items.get((position - wheelView.wheelSize / 2) % items.size()));
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
