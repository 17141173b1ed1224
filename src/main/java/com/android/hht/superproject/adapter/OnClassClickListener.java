/*
 * Callback that PictureClassAdapter rows call with the clicked row's position.
 */
package com.android.hht.superproject.adapter;

public interface OnClassClickListener {
	/**
	 * 目录单击事件
	 * 
	 * @param position
	 */
	public void onClassClick(int position);
}
