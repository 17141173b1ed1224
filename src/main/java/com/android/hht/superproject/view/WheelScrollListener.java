/*
 * Refreshes the wheel's items on every scroll callback. Once scrolling goes idle, it snaps so a
 * row lines up with the top. The snap reads the top child's y offset and smooth-scrolls by a
 * distance derived from it over 50 ms.
 */
package com.android.hht.superproject.view;

import android.view.View;
import android.widget.AbsListView;

class WheelScrollListener implements AbsListView.OnScrollListener {
	final WheelView wheelView;

	/**
	 * Constructor
	 * 
	 * @param wheelView
	 *            The owner wheel view.
	 */
	WheelScrollListener(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		wheelView.refreshItems();
	}

	/**
	 * Snaps to the nearest item once scrolling has stopped.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			View child = wheelView.getChildAt(0);
			if (child == null) {
				return;
			}
			float y = child.getY();
			// An offset of zero is already aligned, so no snap is made.
			if (y == 0) {
				return;
			}
			// If the offset is under half a row, y itself is used; otherwise y + itemHeight is
			// used, aiming at the next row. For example, with itemHeight 40, y -10 uses -10 and y
			// -30 uses 10.
			if (Math.abs(y) < wheelView.itemHeight / 2) {
				wheelView.smoothScrollBy(wheelView.toScrollDistance(y), 50);
			} else {
				wheelView.smoothScrollBy(wheelView.toScrollDistance(y + wheelView.itemHeight), 50);
			}
		}
	}
}
