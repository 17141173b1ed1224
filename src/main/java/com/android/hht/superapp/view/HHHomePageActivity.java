/*
 * Home screen of the screen-interaction features. Each button opens one feature screen, and the
 * back button closes this one. onCreate stores the display's width and height in pixels in static
 * fields for other code to read. The desktop button opens a picker for a result, and the item
 * returned there decides which HHPCDatasDao call runs.
 */
package com.android.hht.superapp.view;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.DeviceControlActivity;
import com.android.hht.superapp.SelectConnectActivity;
import com.android.hht.superapp.db.HHPCDatasDao;

/**
 * 屏幕互动首页：连接电脑、传图片、触控鼠标、桌面、USB精灵、设备控制。
 * 记下本机屏幕尺寸，发给电脑的屏幕命令要用。
 */
public class HHHomePageActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Static, so they hold the values from the most recent onCreate of this screen, and they stay
	 * 0 until it has been created once.
	 */
	public static int widthPixels;
	public static int heightPixels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_activity_home_page);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		((TextView) findViewById(R.id.tv_title)).setText(R.string.hh_home_page_title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_hh_connect).setOnClickListener(this);
		findViewById(R.id.btn_hh_upload_image).setOnClickListener(this);
		findViewById(R.id.btn_hh_touch_mouse).setOnClickListener(this);
		findViewById(R.id.btn_hh_desktop).setOnClickListener(this);
		findViewById(R.id.btn_hh_usb).setOnClickListener(this);
		findViewById(R.id.btn_hh_device).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_hh_connect:
			startActivity(new Intent(this, SelectConnectActivity.class));
			break;
		case R.id.btn_hh_upload_image:
			startActivity(new Intent(this, HHUploadImageActivity.class));
			break;
		case R.id.btn_hh_touch_mouse:
			startActivity(new Intent(this, HHTouchMouseActivity.class));
			break;
		case R.id.btn_hh_desktop:
			// Opened for a result with request code 1 and the extra "desktop model" set to 1. The
			// choice comes back in onActivityResult.
			startActivityForResult(new Intent(this, HHDesktopPopActivity.class).putExtra("desktop model", 1), 1);
			break;
		case R.id.btn_hh_usb:
			startActivity(new Intent(this, HHUSBSpiriteActivity.class));
			break;
		case R.id.btn_hh_device:
			startActivity(new Intent(this, DeviceControlActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the picked desktop item asks the PC for its desktop files of that kind
		String item = resultCode == RESULT_OK && data != null ? data.getStringExtra("item") : null;
		// A cancelled result or missing data leaves item null, which matches neither branch, so
		// nothing is called. The request code is not checked, so any result carrying ppt or hht
		// takes these branches.
		if ("ppt".equals(item)) {
			HHPCDatasDao.playPPT(0);
		} else if ("hht".equals(item)) {
			HHPCDatasDao.playHHT(0);
		}
	}
}
