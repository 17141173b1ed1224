/*
 * Lets the user mark a region for the visualizer to magnify. On creation it sends magnification-on
 * and computes factors that scale screen pixels to a 1920 by 1080 coordinate space. Touches on the
 * zoom view go to a GestureDetector. For a fling, the scaled start and end points are posted on a
 * new thread as a VISUALIZER_COORDINATE request to api/devicectl. Magnification-off is sent from
 * the back button and from onDestroy.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;

import java.util.HashMap;
import java.util.Map;

public class DeviceZhanZoomActivity extends RootActivity implements GestureDetector.OnGestureListener ,View.OnClickListener,View.OnTouchListener{

	private static final String TAG = "DeviceZhanZoomActivity";

	private GestureDetector mGestureDetector;
	/**
	 * Ratios of 1920 and 1080 to the screen size. On a 1280x720 screen both are 1.5.
	 */
	private float zoomWith, zoomHeight;
	private void initView() {
		View zhanZoom = findViewById(R.id.zhan_zoom_view);
		TextView title = (TextView)findViewById(R.id.device_title_name);
		Button backBtn = (Button)findViewById(R.id.tab_button_right);

		title.setText(R.string.device_zhan_name_zoom);
		backBtn.setOnClickListener(this);
		zhanZoom.setOnTouchListener(this);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_zhan_zoom);
		mGestureDetector = new GestureDetector(this, this);

		HttpDao.commandThread("visualizer", "VISUALIZER_MAGNIFICATION_ON");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		//分辨率换算
		zoomWith = (float)1920/screenWidth;
		zoomHeight = (float)1080/screenHeight;
		Log.d(TAG, "-----density:"+zoomWith+"--zoom h-:"+zoomHeight+"--width-:"+screenWidth+"--height--:"+screenHeight);

		
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpDao.commandThread("visualizer", "VISUALIZER_MAGNIFICATION_OFF");
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each call starts its own thread, so the request never blocks the UI thread. The four
	 * coordinates are sent as strings in single-element arrays.
	 */
	private void commandZoomThread(final String ax, final String ay, final String bx, final String by){

		new Thread(new Runnable() {

			@Override
			public void run() {


				Map<String, String[]> requestMap = new HashMap<String, String[]>();
				requestMap.put("startx", new String[]{ax});
				requestMap.put("starty", new String[]{ay});
				requestMap.put("endx", new String[]{bx});
				requestMap.put("endy", new String[]{by});
				requestMap.put("devicetype", new String[]{"visualizer"});
				requestMap.put("devicecommand", new String[]{"VISUALIZER_COORDINATE"});
				JsonResultParser.postRequest(requestMap, "api/devicectl");
				
			}
		}).start();
	}



	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on the down event lets GestureDetector keep tracking the gesture, so
		// onFling can be delivered later.
		return true;
	}


	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float arg2,
			float arg3) {
		// The start and end points are scaled and truncated to int. On a 1280x720 screen, a touch
		// at (100.7, 50) becomes (151, 75).
		commandZoomThread(String.valueOf((int)(start.getX() * zoomWith)),
				String.valueOf((int)(start.getY() * zoomHeight)),
				String.valueOf((int)(end.getX() * zoomWith)),
				String.valueOf((int)(end.getY() * zoomHeight)));
		return false;
	}


	@Override
	public void onLongPress(MotionEvent arg0) {
	}


	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent arg0) {

	}


	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the zoom view is passed to the detector. Its result decides whether the
		// view consumes the event.
		return mGestureDetector.onTouchEvent(event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_button_right:
			// Magnification-off is sent before the activity is finished.
			HttpDao.commandThread("visualizer", "VISUALIZER_MAGNIFICATION_OFF");
			finish();
			break;

		default:
			break;
		}

	}

}
