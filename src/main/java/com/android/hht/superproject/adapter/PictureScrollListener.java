/*
 * Gives a PictureGridAdapter its visible range and starts its thumbnail loads by writing straight
 * into the adapter's package fields. onScroll records the range and loads it for the first three
 * calls that show items; after that, images load only when scrolling comes to rest.
 */
package com.android.hht.superproject.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

class PictureScrollListener implements android.widget.AbsListView.OnScrollListener {

	final PictureGridAdapter gridAdapter;

	PictureScrollListener(PictureGridAdapter gridAdapter) {
	    this.gridAdapter = gridAdapter;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		gridAdapter.firstVisible = firstVisibleItem;
		gridAdapter.lastVisible = (firstVisibleItem + visibleItemCount) - 1;
		// Clamps the end of the range to the last item: first 8, 12 visible and 16 items give 19,
		// which is cut to 15.
		if (gridAdapter.lastVisible > gridAdapter.getCount() - 1)
			gridAdapter.lastVisible = gridAdapter.getCount() - 1;
		// loadCount limits eager loading to three calls, and calls with nothing visible do not
		// count.
		if (gridAdapter.loadCount < 3 && visibleItemCount > 0) {
			gridAdapter.loadCount++;
			int m = gridAdapter.firstVisible;
			String imgpath = "";
			ImageView imgView = null;
			for (m = gridAdapter.firstVisible; m <= gridAdapter.lastVisible; m++) {
				imgpath = (String) gridAdapter.paths.get(m);
				imgView = (ImageView) gridAdapter.gridView.findViewWithTag(m);
				gridAdapter.picLoader.loadAsync(imgpath, imgView, 128,
						128, true);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		// On idle the last range from onScroll is loaded again; other scroll states are ignored.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int j = gridAdapter.firstVisible;
			String imgpath = "";
			ImageView imgView = null;
			for (j = gridAdapter.firstVisible; j <= gridAdapter.lastVisible; j++) {
				imgpath = (String) gridAdapter.paths.get(j);
				imgView = (ImageView) gridAdapter.gridView.findViewWithTag(j);
				gridAdapter.picLoader.loadAsync(imgpath, imgView,
						128, 128, true);
			}
		}
	}
}
