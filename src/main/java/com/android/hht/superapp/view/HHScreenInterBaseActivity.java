package com.android.hht.superapp.view;

import com.android.hht.superproject.RootActivity;

import com.android.hht.superapp.entity.HHAppCommandEntity;
import com.android.hht.superapp.entity.HHRequestProxy;

/**
 * 屏幕互动页面的基类：按一次遥控键即发送按下、抬起两条命令。
 */
public class HHScreenInterBaseActivity extends RootActivity {
	/** 遥控键码的按下、抬起标志 */
	static final int KEY_FLAG_DOWN = 0;
	static final int KEY_FLAG_UP = 2;

	final void sendRemoteKey(int remoteKeyCode) {
		HHRequestProxy.getInstance().sendMessage(
				HHAppCommandEntity.getKeyCommand(remoteKeyCode, KEY_FLAG_DOWN));
		HHRequestProxy.getInstance().sendMessage(
				HHAppCommandEntity.getKeyCommand(remoteKeyCode, KEY_FLAG_UP));
	}
}
