package com.android.hht.superproject.view;

/**
 * 位置改变监听器
 */
public interface OnIndexChangedListener{
    /**
     * 位置改变回调
     * @param index 位置
     */
	void onIndexChanged(int index);
}
