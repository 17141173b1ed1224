package com.tencent;

// Stand-in for the IM SDK's result callback without a value.
public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
