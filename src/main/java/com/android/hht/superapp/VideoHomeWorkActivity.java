package com.android.hht.superapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.hht.superproject.util.AppUtils;

import java.util.Calendar;
import java.util.Locale;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class VideoHomeWorkActivity extends RootActivity {

	Context mContext = null;
	XWalkView mXWalkView = null;
	private Calendar calendar;
	int my_year;
	int my_month;
	int my_day;

	final long Date2Millisecond(String date) {
		java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(
				"yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA);
		java.util.Date d = null;
		try {
			d = simpleDateFormat.parse(date);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}

	final String formatDate() {
		return String.format("%02d"
				+ mContext.getString(R.string.year_label) + "%02d"
				+ mContext.getString(R.string.month_label) + "%02d"
				+ mContext.getString(R.string.day_label), my_year,
				(my_month + 1), my_day);
	}

	final String formateTime() {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return String.format("%02d"
				+ mContext.getString(R.string.year_label) + "%02d"
				+ mContext.getString(R.string.month_label) + "%02d"
				+ mContext.getString(R.string.day_label), year, (month + 1),
				day)
				+ " 00时00分00秒";
	}

	/**
	 * 结合XWalkView后Activity的生命周期处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mXWalkView != null) {
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_layout);
		mXWalkView = (XWalkView) findViewById(R.id.webView);
		mXWalkView.addJavascriptInterface(new VideoHomeWorkActivity$JsCallbakInterface(this),
				"NativeInterface");
		mXWalkView.load("file:///android_asset/index.html#/exvideo/", null);
		mContext = this;

		calendar = Calendar.getInstance(Locale.CHINA);
		mXWalkView.setUIClient(new XWalkUIClient(mXWalkView){
			@Override
			public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
				AppUtils.dismissLoadingDialog();
			}

			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				AppUtils.showLoadingDialog(mContext);
			}
        });
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mXWalkView != null) {
			mXWalkView.onDestroy();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mXWalkView != null) {
			mXWalkView.onNewIntent(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mXWalkView != null) {
			mXWalkView.pauseTimers();
			mXWalkView.onHide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mXWalkView != null) {
			mXWalkView.resumeTimers();
			mXWalkView.onShow();
		}
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				String timestamp=bundle.getString("timestamp");
				mXWalkView.load("javascript:secDateCallback('"+ timestamp +"')", null);
				break;

			case 1:
				String change=bundle.getString("isShow");
				VideoHomeWorkActivity videoHomeWorkActivity=(VideoHomeWorkActivity) mContext;
				change.equals("true");
				break;
			}

		}
	};
}
