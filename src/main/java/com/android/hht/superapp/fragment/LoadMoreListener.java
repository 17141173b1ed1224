/*
 * Load-more callback for the class circle list: it asks ClassRoundFragment for the next page to
 * append, then ends the list's loading indicator.
 */
package com.android.hht.superapp.fragment;

import com.android.hht.superproject.view.OnLoadListener;

class LoadMoreListener implements OnLoadListener {
	final ClassRoundFragment fragment;

	LoadMoreListener(ClassRoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.pageNum = fragment.pageNum + 1;
		fragment.executTask(2);
		fragment.classListView.onLoadMoreComplete();
	}
}
