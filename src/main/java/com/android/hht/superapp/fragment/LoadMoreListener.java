package com.android.hht.superapp.fragment;

import com.android.hht.superproject.view.OnLoadListener;

class LoadMoreListener implements OnLoadListener {
	final ClassRoundFragment outer;

	LoadMoreListener(ClassRoundFragment roundfragment) {
		outer = roundfragment;
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and not restored if the request is skipped or
		// fails.
		outer.pageNum = outer.pageNum + 1;
		outer.executTask(2);
		outer.classListView.onLoadMoreComplete();
	}
}
