/*
 * Reposts the list's timeout runnable to fill out a 10000 ms window. For example, an elapsedTime
 * of 3000 gives a 7000 ms delay; an elapsedTime of 10000 or more gives a full 10000 ms.
 */
package com.android.hht.superproject.view;

class LoadTimeoutRunnable implements Runnable {
	final SuperPullRefreshListView listView;

	LoadTimeoutRunnable(SuperPullRefreshListView listView) {
		this.listView = listView;
	}

	public void run() {
		if (listView.elapsedTime < 10000L) {
			listView.postDelayed(listView.timeoutRunnable, 10000L - listView.elapsedTime);
		} else {
			listView.postDelayed(listView.timeoutRunnable, 10000L);
		}

	}
}
