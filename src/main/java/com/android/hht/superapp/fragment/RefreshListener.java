package com.android.hht.superapp.fragment;

import com.android.hht.superproject.view.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
	final ClassRoundFragment outer;

	RefreshListener(ClassRoundFragment roundfragment) {
		outer = roundfragment;
	}

	@Override
	public void onRefresh() {
		outer.pageNum = 1;
		outer.executTask(1);
		// Called right after the request starts, so the indicator ends before data arrives.
		outer.classListView.onRefreshComplete();
	}
}
