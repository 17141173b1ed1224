/*
 * Base for the remote-key screens. sendRemoteKey turns one key code into a down command and then
 * an up command, sent in that order through the shared request proxy. initRemoteKeys builds the
 * common layout with a title and four labelled buttons. Subclasses call it from onCreate and
 * handle the clicks themselves.
 */
package com.android.hht.superapp.view;

import com.android.hht.superproject.RootActivity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.R;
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
		// The down flag goes first and the up flag second, so each call sends one complete press.
		HHRequestProxy.getInstance().sendMessage(
				HHAppCommandEntity.getKeyCommand(remoteKeyCode, KEY_FLAG_DOWN));
		HHRequestProxy.getInstance().sendMessage(
				HHAppCommandEntity.getKeyCommand(remoteKeyCode, KEY_FLAG_UP));
	}

	/** 四键遥控页面：标题、按键文字，返回键和四个按键的点击交给 listener */
	final void initRemoteKeys(View.OnClickListener listener, int title, int... keyLabels) {
		// keyLabels must hold at least four string ids, in button order. Fewer ids throw
		// ArrayIndexOutOfBoundsException partway through the setup.
		setContentView(R.layout.hh_activity_remote_keys);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.btn_back).setOnClickListener(listener);
		int[] keys = { R.id.btn_remote_key_1, R.id.btn_remote_key_2, R.id.btn_remote_key_3, R.id.btn_remote_key_4 };
		for (int i = 0; i < keys.length; i++) {
			((Button) findViewById(keys[i])).setText(keyLabels[i]);
			findViewById(keys[i]).setOnClickListener(listener);
		}
	}
}
