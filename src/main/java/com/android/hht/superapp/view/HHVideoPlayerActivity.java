/*
 * Remote control for video playing on the big screen, built on the base class's four-key layout.
 * The keys are play/pause, volume up, volume down and stop, and each sends one key press. Stop
 * also closes this screen after sending.
 */
package com.android.hht.superapp.view;

import android.os.Bundle;
import android.view.View;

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
		initRemoteKeys(this, R.string.hh_video_player_title,
				R.string.hh_video_play_pause, R.string.hh_video_volume_up, R.string.hh_video_volume_down, R.string.hh_video_stop);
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
			// The second button carries the volume-up label and sends 175, and the third sends
			// 174. Labels and codes are matched by button position, so reorder both together.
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
