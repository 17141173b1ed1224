/*
 * Drives a "visualizer" device from a control screen. Most buttons send a fixed command string
 * through HttpDao.commandThread, and the zoom and aspect-ratio buttons open other screens. In
 * onCreate the screen registers a device-finish callback under its class name, and that callback
 * closes the screen when it gets a bundle whose device_flag is 101. The device list screen is
 * opened with the same key and flag. The device name label can be edited in an InputPopWindow,
 * whose OK callback writes the new value back to the label.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.InputPopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 展台类
 */
public class DeviceZhanActivity extends Activity implements View.OnClickListener,View.OnTouchListener,InputPopWindow.InputPopUpOKListener{

	/**
	 * Used as the request code for RatioActivity and also passed to the InputPopWindow
	 * constructor.
	 */
	private static final int RATIO_CODE = 1;
	/**
	 * Built with the field initialisers, so the callback already holds this activity when onCreate
	 * registers it.
	 */
	private CallbackBundle mCallbackBundle = new DeviceFinishCallback(this);
	private TextView nameText;
	private InputPopWindow editWindow;
	/**
	 * Set in onCreate to the fully qualified class name. It is both the registry key and the "key"
	 * extra sent to DeviceListActivity.
	 */
	private String callbackKey;

	private void initView() {
		String deviceName = getIntent().getStringExtra("device_name");
		ImageView changeIcon = (ImageView)findViewById(R.id.zhan_name_change);
		Button nameCancel = (Button)findViewById(R.id.tab_button_right);
		TextView nameTitle = (TextView)findViewById(R.id.device_title_name);
		TextView list = (TextView)findViewById(R.id.tab_change_list);
		TextView focusIn = (TextView)findViewById(R.id.zhan_focus_in);
		TextView focusOut = (TextView)findViewById(R.id.zhan_focus_out);
		TextView zoom = (TextView)findViewById(R.id.zhan_zoom);
		TextView focusFar = (TextView)findViewById(R.id.zhan_focus_far);
		TextView focusNear = (TextView)findViewById(R.id.zhan_focus_near);
		TextView topLight = (TextView)findViewById(R.id.zhan_top_light);
		TextView bottomLight = (TextView)findViewById(R.id.zhan_bottom_light);
		TextView turnOff = (TextView)findViewById(R.id.zhan_turn_off);
		TextView text = (TextView)findViewById(R.id.zhan_text);
		TextView img = (TextView)findViewById(R.id.zhan_img);
		TextView shape = (TextView)findViewById(R.id.zhan_shape);

		nameText = (TextView)findViewById(R.id.tv_zhan_name);
		nameText.setText(deviceName);
		nameTitle.setText(R.string.device_zhan_name);
		list.setBackgroundResource(R.drawable.change_list);
		nameCancel.setOnClickListener(this);
		list.setOnClickListener(this);
		changeIcon.setOnClickListener(this);
		focusFar.setOnClickListener(this);
		focusNear.setOnClickListener(this);
		topLight.setOnClickListener(this);
		bottomLight.setOnClickListener(this);
		turnOff.setOnClickListener(this);
		text.setOnClickListener(this);
		img.setOnClickListener(this);
		shape.setOnClickListener(this);
		zoom.setOnClickListener(this);
		// Focus in and out get touch listeners instead of click listeners, so holding a button
		// keeps zooming until onTouch sees the release.
		focusIn.setOnTouchListener(this);
		focusOut.setOnTouchListener(this);



	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zhan);
		callbackKey = getClass().getName();
		// Registered before initView, so the finish callback is in place before any button can
		// open the device list.
		CallbackUtils.registerCallback(callbackKey, CallbackBundleType.CALLBACK_DEVICE_FINISH, mCallbackBundle);
		initView();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_button_right:
			finish();
			break;
		case R.id.tab_change_list:
			Intent intent = new Intent(this, DeviceListActivity.class);
			intent.putExtra("key", callbackKey);
			// 101 is the same flag value that DeviceFinishCallback checks before finishing this
			// activity.
			intent.putExtra("device_flag", 101);
			startActivity(intent);
			break;

		case R.id.zhan_name_change:
			// The popup is created on first use and reused afterwards. Its OK listener is set only
			// once.
			if(null == editWindow){
				editWindow = new InputPopWindow(this, RATIO_CODE);
				editWindow.setInputPopUpOKListener(this);
			}
			// The popup is refilled with the label's current text each time, so it shows any name
			// already accepted.
			editWindow.initWindowUI(nameText.getText().toString());
			editWindow.showPopWindow();
			break;

		case R.id.zhan_focus_in:
			HttpDao.commandThread("visualizer", "VISUALIZER_ZOOM_IN");
			break;

		case R.id.zhan_focus_out:
			HttpDao.commandThread("visualizer", "VISUALIZER_ZOOM_OUT");
			break;

		case R.id.zhan_zoom:
			Intent zoomIntent = new Intent(this, DeviceZhanZoomActivity.class);
			startActivity(zoomIntent);
			break;

		case R.id.zhan_focus_far:
			HttpDao.commandThread("visualizer", "VISUALIZER_FOCUSE_FAR");
			break;

		case R.id.zhan_focus_near:
			HttpDao.commandThread("visualizer", "VISUALIZER_FOCUSE_NEAR");
			break;

		case R.id.zhan_top_light:
			HttpDao.commandThread("visualizer", "VISUALIZER_TOPLIGHT_ON");
			break;

		case R.id.zhan_bottom_light:
			HttpDao.commandThread("visualizer", "VISUALIZER_BOTTOMLIGHT_ON");
			break;

		case R.id.zhan_turn_off:
			HttpDao.commandThread("visualizer", "VISUALIZER_LIGHT_OFF");
			break;

		case R.id.zhan_text:
			HttpDao.commandThread("visualizer", "VISUALIZER_MODE_TEXT");
			break;

		case R.id.zhan_img:
			HttpDao.commandThread("visualizer", "VISUALIZER_MODE_IMAGE");
			break;

		case R.id.zhan_shape:
			Intent changeRatio = new Intent(this, RatioActivity.class);
			// The chosen ratio comes back through onActivityResult under RATIO_CODE.
			startActivityForResult(changeRatio, RATIO_CODE);
			break;
		default:
			break;
		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing starts a continuous zoom in or out, and releasing sends a stop. Returning true
		// keeps the rest of the gesture coming to this listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(v.getId() == R.id.zhan_focus_in){
				//点击放大
				HttpDao.commandThread("visualizer", "VISUALIZER_ZOOM_IN");
			}else if (v.getId() == R.id.zhan_focus_out) {
				//点击缩小
				HttpDao.commandThread("visualizer", "VISUALIZER_ZOOM_OUT");
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The stop is sent on release from either view, and also when the gesture is
			// cancelled.
			HttpDao.commandThread("visualizer", "VISUALIZER_ZOOM_STOP");
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The "ratio" extra is sent unchanged as the command name, and
		// a null value sends nothing.
		if(RESULT_OK == resultCode){
			String ratioValue = data.getStringExtra("ratio");
			if(null != ratioValue){
				HttpDao.commandThread("visualizer", ratioValue);
			}
		}
	}

	/**
	 * Inner class with its own explicit activity reference. finish() is called on that reference.
	 */
	class DeviceFinishCallback implements CallbackBundle{

		final DeviceZhanActivity activity;

		DeviceFinishCallback(DeviceZhanActivity activity){
			this.activity = activity;
		}

		@Override
		public void callback(Bundle bundle) {
			// Bundle.getInt returns 0 when the key is absent, so bundles without device_flag 101
			// leave the screen open.
			if(101 == bundle.getInt("device_flag")){
				activity.finish();
			}
		}

		/**
		 * Message lists are ignored by this screen.
		 */
		@Override
		public void IMcallback(List messages) {

		}

	}



	@Override
	public void inputPopUpOK(String value) {
		// Only the on-screen label changes. No command is sent here for the new name.
		nameText.setText(value);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics needs onPause and onResume reported in pairs so it can time sessions.
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
