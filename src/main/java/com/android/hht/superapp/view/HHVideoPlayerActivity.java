package com.android.hht.superapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.R;

/**
 * 遥控大屏上播放的视频：播放/暂停、音量加减、停止。
 */
public class HHVideoPlayerActivity extends HHScreenInterBaseActivity implements View.OnClickListener {
	/** 遥控键码 */
	private static final int REMOTE_KEY_ESCAPE = 27;
	private static final int REMOTE_KEY_SPACE = 32;
	private static final int REMOTE_KEY_VOLUME_DOWN = 174;
	private static final int REMOTE_KEY_VOLUME_UP = 175;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_activity_remote_keys);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.hh_video_player_title);
		((Button) findViewById(R.id.btn_remote_key_1)).setText(R.string.hh_video_play_pause);
		((Button) findViewById(R.id.btn_remote_key_2)).setText(R.string.hh_video_volume_up);
		((Button) findViewById(R.id.btn_remote_key_3)).setText(R.string.hh_video_volume_down);
		((Button) findViewById(R.id.btn_remote_key_4)).setText(R.string.hh_video_stop);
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
			sendRemoteKey(REMOTE_KEY_SPACE);
			break;
		case R.id.btn_remote_key_2:
			sendRemoteKey(REMOTE_KEY_VOLUME_UP);
			break;
		case R.id.btn_remote_key_3:
			sendRemoteKey(REMOTE_KEY_VOLUME_DOWN);
			break;
		case R.id.btn_remote_key_4:
			sendRemoteKey(REMOTE_KEY_ESCAPE);
			finish();
			break;
		}
	}
}
