package com.tencent.openqq;

import com.tencent.TIMManager;

// Stand-in for the IM SDK's internal handle; the tiny id is derived from the logged-in identifier.
public class IMSdkInt {
	private static final IMSdkInt instance = new IMSdkInt();

	public static IMSdkInt get() {
		return instance;
	}

	public long getTinyId() {
		return TIMManager.getInstance().getLoginUser().hashCode() & 0xffffffffL;
	}
}
