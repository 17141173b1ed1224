/*
 * Declares a no-argument callback for a refresh request.
 */
package com.android.hht.superproject.view;

public interface OnRefreshListener {
	void onRefresh();
}
