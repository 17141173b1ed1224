/*
 * Remote-control screen for a whiteboard: every button sends a fixed command name to
 * HttpDao.commandThread, with "whiteboard" as target whatever device was picked. The two zoom
 * buttons are driven by onTouch, which starts a zoom on press and stops it on release or cancel;
 * the other buttons go through onClick. As in the panel screen, onCreate registers a finish
 * callback under the class name. The switch button opens DeviceListActivity with flag 102, so a
 * later pick there closes this screen.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DeviceYiActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	
/**
 * Class name, passed to the list so it can call back to this screen.
 */
private String callbackKey;
    
    /**
     * Flag 102 alone closes this screen; unlike the panel screen, there is no type check.
     */
    private CallbackBundle mCallbackBundle = new CallbackBundle() {

		@Override
		public void callback(Bundle bundle) {
			int flag = bundle.getInt("device_flag");
			if (102 == flag) {
				finish();
			}
		}

		@Override
		public void IMcallback(List msg) {
			
		}

    };
	
	/**
	 * Only the title comes from the intent. No "device_type" extra is read, and commands name
	 * "whiteboard" directly.
	 */
	private void initView() {
		Intent intent = getIntent();
		String deviceName = intent.getStringExtra("device_name");
		
		Button back = (Button) findViewById(R.id.ben_back);
		TextView gotoTxt = (TextView) findViewById(R.id.btn_goto);
		TextView gotoImg = (TextView) findViewById(R.id.img_goto);
		
		TextView deviceTitle = (TextView) findViewById(R.id.device_yi_title);
		TextView close = (TextView) findViewById(R.id.btn_close);
		TextView zoomBigger = (TextView) findViewById(R.id.zoom_bigger);
		TextView zoomSmaller = (TextView) findViewById(R.id.zoom_smaller);
		TextView word = (TextView) findViewById(R.id.word);
		TextView picture = (TextView) findViewById(R.id.picture);
		TextView whiteRotate = (TextView) findViewById(R.id.white_rotate);
		Button volumnDown = (Button) findViewById(R.id.volumn_down);
		Button volumnMute = (Button) findViewById(R.id.volumn_mute);
		Button volumnUp = (Button) findViewById(R.id.volumn_up);
		TextView modeDown = (TextView) findViewById(R.id.mode_down);
		TextView STD = (TextView) findViewById(R.id.STD);
		deviceTitle.setText(deviceName);
		gotoTxt.setText(R.string.ping);
		gotoImg.setBackgroundResource(R.drawable.change_ping);
		// 返回
		back.setOnClickListener(this);
		gotoImg.setOnClickListener(this);
		close.setOnClickListener(this);
		word.setOnClickListener(this);
		picture.setOnClickListener(this);
		whiteRotate.setOnClickListener(this);
		volumnDown.setOnClickListener(this);
		volumnMute.setOnClickListener(this);
		volumnUp.setOnClickListener(this);
		modeDown.setOnClickListener(this);
		STD.setOnClickListener(this);
		
		// The zoom buttons get only touch listeners, so onTouch sends their commands.
		zoomBigger.setOnTouchListener(this);
		zoomSmaller.setOnTouchListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ben_back:
			finish();
			break;
		// Flag 102 makes the list just finish if the user picks a whiteboard again, and lets the
		// callback close this screen when another device is picked.
		case R.id.img_goto:
			Intent intent = new Intent(this,
					DeviceListActivity.class);
			intent.putExtra("key", callbackKey);
			intent.putExtra("device_flag", 102);
			startActivity(intent);
			break;
		// Rotate, image and text modes use visualizer command names, even though the target is
		// "whiteboard".
		case R.id.white_rotate:
			HttpDao.commandThread("whiteboard", "VISUALIZER_RORATE");
			break;
		case R.id.picture:
			// 图片
			HttpDao.commandThread("whiteboard", "VISUALIZER_MODE_IMAGE");
			break;
		case R.id.word:
			HttpDao.commandThread("whiteboard", "VISUALIZER_MODE_TEXT");
			break;
		// Volume uses AIO command names, while the mode, standard and close buttons use PROJECTOR
		// names.
		case R.id.volumn_up:
			HttpDao.commandThread("whiteboard", "AIO_VOLUME_UP");
			break;
		case R.id.volumn_mute:
			HttpDao.commandThread("whiteboard", "AIO_VOLUME_MUTE");
			break;
		case R.id.volumn_down:
			HttpDao.commandThread("whiteboard", "AIO_VOLUME_DOWN");
			break;
		case R.id.STD:
			HttpDao.commandThread("whiteboard", "PROJECTOR_MODE_STD");
			break;
		case R.id.mode_down:
			HttpDao.commandThread("whiteboard", "PROJECTOR_MODE_DOWN");
			break;
		case R.id.btn_close:
			HttpDao.commandThread("whiteboard", "PROJECTOR_POWER_OFF");
			break;
		case R.id.zoom_bigger:
			// 变大
			HttpDao.commandThread("whiteboard", "VISUALIZER_ZOOM_IN");
			break;
		case R.id.zoom_smaller:
			// 变小
			HttpDao.commandThread("whiteboard", "VISUALIZER_ZOOM_OUT");
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_yi);
		// Registration comes before initView, so the key is set before the switch button can be
		// pressed.
		callbackKey = this.getClass().getName();
		CallbackUtils.registerCallback(callbackKey,
				CallbackBundleType.CALLBACK_DEVICE_FINISH, mCallbackBundle);
		initView();
	}
	
	
	@Override
	protected void onPause() {
		// Ends the analytics session that onResume starts.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) { // 具体操作哪个动作
        case MotionEvent.ACTION_DOWN: {
        	if (v.getId() == R.id.zoom_bigger) {
        		// 变大
    			HttpDao.commandThread("whiteboard", "VISUALIZER_ZOOM_IN");
    		} else if (v.getId() == R.id.zoom_smaller) {
    			// 变小
    			HttpDao.commandThread("whiteboard", "VISUALIZER_ZOOM_OUT");
    		}
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
        	// Sent for either zoom button, so a release stops whichever zoom was started.
        	HttpDao.commandThread("whiteboard", "VISUALIZER_ZOOM_STOP");
            break;
        }
 
        default:
            break;
		}
		return false;
	}
}
