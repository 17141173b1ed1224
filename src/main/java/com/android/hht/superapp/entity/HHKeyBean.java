package com.android.hht.superapp.entity;

/**
 * One key event for the remote computer: its key code and 0 for press or 2 for release.
 */
public class HHKeyBean {

	private int vk;
	private int flag;

	public int getVk() {
		return vk;
	}

	public void setVk(int vk) {
		this.vk = vk;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
