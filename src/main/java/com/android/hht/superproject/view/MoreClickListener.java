package com.android.hht.superproject.view;

/**
 * Receives the id of the clicked entry of a MoreMenuView.
 */
public interface MoreClickListener {
	void moreClickListener(int id);
}
