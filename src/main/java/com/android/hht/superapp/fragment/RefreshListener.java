/*
 * Pull-to-refresh callback for the class circle list: it reloads page 1 so that it replaces the
 * feed, then ends the list's refresh indicator.
 */
package com.android.hht.superapp.fragment;

import com.android.hht.superproject.view.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
	final ClassRoundFragment fragment;

	RefreshListener(ClassRoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.pageNum = 1;
		fragment.executTask(1);
		fragment.classListView.onRefreshComplete();
	}
}
