/*
 * Runs the list's refresh check and reposts itself until refreshCheckStopped is set. The flag is
 * tested again after checkRefresh, so a check that sets it ends the loop at once.
 */
package com.android.hht.superproject.view;

class RefreshCheckRunnable implements Runnable {
	final SuperPullRefreshListView listView;

	RefreshCheckRunnable(SuperPullRefreshListView listView) {
		this.listView = listView;
	}

	public void run() {
		if (!listView.refreshCheckStopped) {
			listView.checkRefresh();
		}

		if (!listView.refreshCheckStopped) {
			listView.post(listView.refreshCheckRunnable);
		}

	}
}
