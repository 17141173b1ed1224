/*
 * Confirms sending a colon-separated list of file paths, taken from the intent extra, to a PC
 * through IpMsgInterface.setSendData, triggered by the send button or by a shake. Both triggers
 * close the screen afterwards. The "always save" row becomes visible only when isSendHHT finds
 * exactly one hht or hhtx file, and that same call records hhtPath for the Session entry written
 * when the box is checked. The accelerometer listener lives from onResume to onPause.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;

/**
 * 发送到PC
 *
 */
public class SendtoPCActivity extends RootActivity implements SensorEventListener, View.OnClickListener {

	private CheckBox cb;
	/**
	 * Holds paths joined by ':'. It is replaced in onCreate by the intent extra.
	 */
	private String sendFilesPath = "";
	/**
	 * Set only by isSendHHT, and only for a single hht/hhtx file. Otherwise it stays the empty
	 * string.
	 */
	private String hhtPath = "";
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	private static long lastShakeTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendto_files_pc);

		sendFilesPath = getIntent().getStringExtra("com.android.hht.superapp.SendtoPCActivity.SendFilesPath");
		cb = (CheckBox) findViewById(R.id.always_save_cb);

		LinearLayout ll = (LinearLayout) findViewById(R.id.always_save_cb_ll);
		ll.setOnClickListener(this);
		// Besides deciding visibility, this call fills hhtPath, so it must run before any send.
		if (isSendHHT()) {
			ll.setVisibility(View.VISIBLE);
		}

		((Button) findViewById(R.id.send_btn)).setOnClickListener(this);
		findViewById(R.id.sendto_pc_back_btn).setOnClickListener(this);
		findViewById(R.id.img_mine).setOnClickListener(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onDestroy() {
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	/* 只发送一个hht/hhtx文件时才可选择保存 */
	private boolean isSendHHT() {
		// For example, "a.hht" gives one element and returns true, while "a.hht:b.txt" gives two
		// and returns false, even though both contain an hht file.
		String[] files = sendFilesPath.split(":");
		if (files == null || files.length == 0) {
			return false;
		}
		if (1 == files.length) {
			File file = new File(files[0]);
			String fileExt = FileUtils.getFileExtension(file);
			// The extension must match lowercase "hht" or "hhtx" exactly as getFileExtension
			// returns it.
			if ("hhtx".equals(fileExt) || "hht".equals(fileExt)) {
				hhtPath = file.getPath();
				return true;
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendto_pc_back_btn:
			finish();
			break;

		case R.id.send_btn:
			if (!sendFilesPath.isEmpty()) {
				if (cb.isChecked()) {
					// Stores hhtPath with value 1 in the Session before the send starts.
					Session.getSession().put(hhtPath, 1);
				}
				IpMsgInterface.setSendData(SendtoPCActivity.this, sendFilesPath);
			}
			// The screen closes whether or not anything was sent.
			finish();
			break;

		case R.id.always_save_cb_ll:
			if (cb.isChecked()) {
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}
			break;
		}
	}

	private boolean allowShake() {
		long now = System.currentTimeMillis();
		// Same two-second gate as SendFileActivity, but the lastShakeTime here is this class's own
		// static, so the two screens do not block each other.
		if ((now - lastShakeTime) >= 2000) {
			lastShakeTime = now;
			return true;
		}
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Every axis must read above 7.5 in magnitude, so a device lying still never triggers
			// a send.
			if ((Math.abs(values[0]) > 7.5f && Math.abs(values[1]) > 7.5f && Math.abs(values[2]) > 7.5f)) {
				if (allowShake()) {
					vibrator.vibrate(500);
					MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.pickup);
					mediaPlayer.setLooping(false);
					mediaPlayer.setVolume(1.0f, 1.0f);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mediaPlayer.start();

					if (!sendFilesPath.isEmpty()) {
						if (cb.isChecked()) {
							Session.getSession().put(hhtPath, 1);
						}
						IpMsgInterface.setSendData(SendtoPCActivity.this, sendFilesPath);
					}
					// An accepted shake sends and closes the screen, just like the send button.
					finish();
				}
			}
		}
	}

}
