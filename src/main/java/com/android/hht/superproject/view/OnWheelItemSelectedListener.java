package com.android.hht.superproject.view;

/**
 * 转盘位置选择监听器
 */
public interface OnWheelItemSelectedListener {

    /**
     * 位置选择回调
     * @param position 位置
     * @param rawValue 值
     */
	void onItemSelected(int position, String rawValue);
}
