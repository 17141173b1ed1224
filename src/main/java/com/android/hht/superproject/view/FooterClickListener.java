/*
 * Starts a load-more when the list's footer is tapped. Nothing happens if load-more is disabled or
 * loadMoreState is already 1. When refresh is also enabled, nothing happens while refreshState is
 * 2.
 */
package com.android.hht.superproject.view;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
	final SuperPullRefreshListView listView;

	FooterClickListener(SuperPullRefreshListView listView) {
		this.listView = listView;
	}

	public void onClick(View v) {
		if (listView.loadMoreEnabled) {
			if (listView.refreshEnabled) {
				if (listView.loadMoreState != 1 && listView.refreshState != 2) {
					listView.loadMoreState = 1;
					listView.startLoadMore();
				}
			} else if (listView.loadMoreState != 1) {
				listView.loadMoreState = 1;
				listView.startLoadMore();
			}
		}

	}
}
