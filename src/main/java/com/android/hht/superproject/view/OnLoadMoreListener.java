/*
 * Declares a no-argument callback for a load-more request.
 */
package com.android.hht.superproject.view;

public interface OnLoadMoreListener {
	void onLoadMore();
}
