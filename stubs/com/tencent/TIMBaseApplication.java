package com.tencent;

import android.app.Application;

// Stand-in for the IM SDK's application base; it gives the SDK stand-in its context.
public class TIMBaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		TIMManager.getInstance().init(this);
	}
}
