/*
 * Remote control for a presentation on the big screen. The base class's four-key layout is
 * labelled previous, next, exit and mouse. The first three keys each send one key press through
 * sendRemoteKey. Exit also closes this screen after sending, and the fourth key opens the touch
 * mouse screen instead of sending anything.
 */
package com.android.hht.superapp.view;

import android.os.Bundle;
import android.view.View;

import com.android.hht.superapp.R;

/**
 * 遥控大屏上的展示：上一页、下一页、退出展示，另可打开触控鼠标。
 * "model"为展示类型（4为图片）。
 */
public class HHRemoteControlActivity extends HHScreenInterBaseActivity implements View.OnClickListener {
	/** 遥控键码 */
	private static final int REMOTE_KEY_ESCAPE = 27;
	private static final int REMOTE_KEY_LEFT = 37;
	private static final int REMOTE_KEY_RIGHT = 39;
	int model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the launching intent, and 0 when the extra is absent.
		model = getIntent().getIntExtra("model", 0);
		initRemoteKeys(this, R.string.hh_remote_control_title,
				R.string.hh_remote_previous, R.string.hh_remote_next, R.string.hh_remote_exit, R.string.hh_remote_mouse);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_remote_key_1:
			sendRemoteKey(REMOTE_KEY_LEFT);
			break;
		case R.id.btn_remote_key_2:
			sendRemoteKey(REMOTE_KEY_RIGHT);
			break;
		case R.id.btn_remote_key_3:
			sendRemoteKey(REMOTE_KEY_ESCAPE);
			// finish runs only after both the down and up commands for escape have been handed to
			// the proxy.
			finish();
			break;
		case R.id.btn_remote_key_4:
			startActivity(new android.content.Intent(this, HHTouchMouseActivity.class));
			break;
		}
	}
}
