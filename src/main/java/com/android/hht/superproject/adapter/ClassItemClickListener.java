/*
 * Forwards a click on a folder row to the adapter's OnClassClickListener, using the position kept
 * in the ClassViewHolder tagged on the clicked view; with no listener set, the click is ignored.
 */
package com.android.hht.superproject.adapter;

import android.view.View;

class ClassItemClickListener implements View.OnClickListener {

	final PictureClassAdapter adapter;

	ClassItemClickListener(PictureClassAdapter adapter) {
		this.adapter = adapter;
	}
	public void onClick(View view) {
        ClassViewHolder holder = (ClassViewHolder) view.getTag();
        if (adapter.listener != null) {
            adapter.listener.onClassClick(holder.position);
        }
    }
}
