package com.android.hht.superapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
		setContentView(R.layout.hh_activity_remote_keys);
		model = getIntent().getIntExtra("model", 0);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.hh_remote_control_title);
		((Button) findViewById(R.id.btn_remote_key_1)).setText(R.string.hh_remote_previous);
		((Button) findViewById(R.id.btn_remote_key_2)).setText(R.string.hh_remote_next);
		((Button) findViewById(R.id.btn_remote_key_3)).setText(R.string.hh_remote_exit);
		((Button) findViewById(R.id.btn_remote_key_4)).setText(R.string.hh_remote_mouse);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_remote_key_1).setOnClickListener(this);
		findViewById(R.id.btn_remote_key_2).setOnClickListener(this);
		findViewById(R.id.btn_remote_key_3).setOnClickListener(this);
		findViewById(R.id.btn_remote_key_4).setOnClickListener(this);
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
			finish();
			break;
		case R.id.btn_remote_key_4:
			startActivity(new android.content.Intent(this, HHTouchMouseActivity.class));
			break;
		}
	}
}
