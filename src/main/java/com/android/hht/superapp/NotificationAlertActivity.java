/*
 * Shows two setting switches whose states are restored from the "Settings" preference store and
 * written back on every toggle; the voice switch also changes the device ringer mode. onCreate
 * reads the user id from the "UserInfo" store, then initView binds the views and creates the
 * settings store before initSwitchButton, which needs both.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.hht.superapp.view.SwitchButton;
import com.android.hht.superproject.util.PreferenceStore;

//通知提醒设置
public class NotificationAlertActivity extends RootActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Context mContext = null;
	private SwitchButton push_message;
	private SwitchButton voice;
	private AudioManager audioManager;
	private PreferenceStore onoff;
	private String user_uid;
	private PreferenceStore spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_alert_activity);
		mContext = this;
		spUtil = new PreferenceStore(mContext, "UserInfo");
		user_uid = spUtil.getString("user_id", null);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.alert_notification);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		push_message = (SwitchButton) findViewById(R.id.push_message);
		voice = (SwitchButton) findViewById(R.id.voice);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		onoff = new PreferenceStore(mContext, "Settings");
		initSwitchButton();
	}

	private void initSwitchButton() {
		// The push switch is stored under the key "pull_message"; a missing key defaults to off.
		push_message.setChecked(onoff.getBoolean("pull_message", false));
		// Listeners are attached only after the saved state is applied, so the restore itself
		// triggers no write and no ringer change.
		push_message.setOnCheckedChangeListener(this);
		voice.setChecked(onoff.getBoolean("voice", false));
		voice.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.push_message:
			// Echoes the new state back onto the switch that reported it.
			push_message.setChecked(isChecked);
			onoff.putBoolean("pull_message", isChecked);
			onoff.commit();
			break;
		case R.id.voice:
			voice.setChecked(isChecked);
			onoff.putBoolean("voice", isChecked);
			onoff.commit();
			// Checked voice means a silent ringer and unchecked means normal, so turning it off
			// replaces any earlier vibrate mode with normal.
			if (isChecked) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
