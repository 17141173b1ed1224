/*
 * Remote-control screen for "panel" and "panelops" devices: each button sends one fixed command
 * name to HttpDao.commandThread, with the device type as target. onCreate registers a finish
 * callback under the class name. A DeviceListActivity opened from here fires that callback when
 * the user picks another device, and this screen closes only if the flag matches its type. The
 * switch button opens that list with this screen's key and a flag chosen by type.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DevicePingActivity extends Activity implements View.OnClickListener {
	
    /**
     * Device type from the "device_type" extra; it is the command target and chooses the flag
     * passed to the list.
     */
    String type;
    
    private String callbackKey;
    
    /**
     * Flag 100 closes only a "panel" screen, and 104 closes only a "panelops" one. Example: a list
     * opened from a panel screen carries flag 100, so picking a whiteboard there closes this
     * screen.
     */
    private CallbackBundle mCallbackBundle = new CallbackBundle() {

		@Override
		public void callback(Bundle bundle) {
			int flag = bundle.getInt("device_flag");
			if (100 == flag) {
				if ("panel".equals(type)) {
					finish();
				}
			}
			if (104 == flag) {
				if ("panelops".equals(type)) {
					finish();
				}
			}
		}

		@Override
		public void IMcallback(List msg) {
			
		}

    };
	
	/**
	 * Needs setContentView first, since every view is looked up by id in that layout.
	 */
	private void initView() {
		Intent intent = getIntent();
		String deviceName = intent.getStringExtra("device_name");
		
		Button back = (Button) findViewById(R.id.ben_back);
		TextView gotoTxt = (TextView) findViewById(R.id.btn_goto);
		TextView gotoImg = (TextView) findViewById(R.id.img_goto);
		TextView deviceTitle = (TextView) findViewById(R.id.device_title);
		TextView operation = (TextView) findViewById(R.id.operation);
		TextView channel1 = (TextView) findViewById(R.id.channel1);
		TextView channel2 = (TextView) findViewById(R.id.channel2);
		TextView channel3 = (TextView) findViewById(R.id.channel3);
		TextView channel4 = (TextView) findViewById(R.id.channel4);
		TextView channel5 = (TextView) findViewById(R.id.channel5);
		Button volumn1 = (Button) findViewById(R.id.volumn1);
		Button volumn2 = (Button) findViewById(R.id.volumn2);
		Button volumn3 = (Button) findViewById(R.id.volumn3);
		Button pingdown = (Button) findViewById(R.id.ping_down);
		Button pingup = (Button) findViewById(R.id.ping_up);
		deviceTitle.setText(deviceName);
		gotoTxt.setText(R.string.ping);
		gotoImg.setBackgroundResource(R.drawable.change_ping);
		// 返回
		back.setOnClickListener(this);
		// The switch image, the source and channel buttons, volume and backlight all route to
		// onClick.
		gotoImg.setOnClickListener(this);
		channel1.setOnClickListener(this);
		channel2.setOnClickListener(this);
		channel3.setOnClickListener(this);
		channel4.setOnClickListener(this);
		channel5.setOnClickListener(this);
		operation.setOnClickListener(this);
		volumn1.setOnClickListener(this);
		volumn2.setOnClickListener(this);
		volumn3.setOnClickListener(this);
		pingup.setOnClickListener(this);
		pingdown.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ben_back:
			finish();
			break;
		// Types other than panel and panelops add no flag, so the list reads 0 and any pick opens
		// a new screen.
		case R.id.img_goto:
			Intent intent = new Intent(this,
					DeviceListActivity.class);
			intent.putExtra("key", callbackKey);
			if ("panel".equals(type)) {
				intent.putExtra("device_flag", 100);
			} else if ("panelops".equals(type)) {
				intent.putExtra("device_flag", 104);
			}
			// This screen stays open here; it is closed later by the callback or by the user.
			startActivity(intent);
			break;
		case R.id.volumn1:
			// 音量减
			HttpDao.commandThread(type, "PANEL_VOLUME_DOWN");
			break;
		case R.id.volumn2:
			HttpDao.commandThread(type, "PANEL_VOLUME_MUTE");
			break;
		case R.id.volumn3:
			HttpDao.commandThread(type, "PANEL_VOLUME_UP");
			break;
		case R.id.ping_down:
			HttpDao.commandThread(type, "PANEL_BACKLIGHT_DOWN");
			break;
		case R.id.ping_up:
			HttpDao.commandThread(type, "PANEL_BACKLIGHT_UP");
			break;
		case R.id.operation:
			HttpDao.commandThread(type, "PANEL_SOURCE_OPS");
			break;
		// The five channel buttons select HDMI1, HDMI2, HDMI3, VGA1 and DTV, in that order.
		case R.id.channel1:
			HttpDao.commandThread(type, "PANEL_SOURCE_HDMI1");
			break;
		case R.id.channel2:
			HttpDao.commandThread(type, "PANEL_SOURCE_HDMI2");
			break;
		case R.id.channel3:
			HttpDao.commandThread(type, "PANEL_SOURCE_HDMI3");
			break;
		case R.id.channel4:
			HttpDao.commandThread(type, "PANEL_SOURCE_VGA1");
			break;
		case R.id.channel5:
			HttpDao.commandThread(type, "PANEL_SOURCE_DTV");
			break;
	
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_ping);
		// The class name doubles as the key handed to the list, so every instance uses the same
		// key.
		callbackKey = this.getClass().getName();
		CallbackUtils.registerCallback(callbackKey,
				CallbackBundleType.CALLBACK_DEVICE_FINISH, mCallbackBundle);
		Intent intent = getIntent();
		// Read after registration and before any click can use it.
		type = intent.getStringExtra("device_type");
		initView();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session that onResume starts.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
	
	
}
