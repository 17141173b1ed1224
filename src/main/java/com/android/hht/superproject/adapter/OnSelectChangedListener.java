/*
 * Callback that receives the running selection total and a related grid position after a checkbox
 * toggles.
 */
package com.android.hht.superproject.adapter;

public interface OnSelectChangedListener {

	public abstract void onSelectChanged(int selectCount, int position);
}
