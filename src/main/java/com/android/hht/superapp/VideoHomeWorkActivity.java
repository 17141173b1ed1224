/*
 * Hosts a Crosswalk XWalkView that shows a local asset page and lets that page call native code
 * through JsCallbakInterface, registered as "NativeInterface". When the page calls secDate, a date
 * picker opens. The picked date goes through MyOnDateSetListener and formatDate, becomes a
 * timestamp, and reaches mHandler as message 0, which hands it back to the page's secDateCallback.
 * The shared fields my_year, my_month and my_day carry the date between these steps. Activity
 * lifecycle events are forwarded to the XWalkView so its timers and visibility follow the
 * activity.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.Calendar;
import java.util.Locale;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.JavascriptInterface;

public class VideoHomeWorkActivity extends RootActivity {

	Context mContext = null;
	XWalkView mXWalkView = null;
	private Calendar calendar;
	int my_year;
	int my_month;
	int my_day;

	/**
	 * Parses text in the pattern year年 month月 day日 hour时 minute分 second秒 with the China locale and
	 * returns epoch milliseconds. For example, "2037年12月31日 23时59分59秒" gives the last second of
	 * that year in the default time zone.
	 */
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

	/**
	 * The month is stored zero-based, as the picker uses it, so it is shifted up by one. With
	 * my_month 0 the month prints as 01. %02d pads only to two digits, so a four-digit year prints
	 * unchanged.
	 */
	final String formatDate() {
		return String.format("%02d"
				+ mContext.getString(R.string.year_label) + "%02d"
				+ mContext.getString(R.string.month_label) + "%02d"
				+ mContext.getString(R.string.day_label), my_year,
				(my_month + 1), my_day);
	}

	/**
	 * Reads the date held in calendar, which is fixed when onCreate runs, and appends midnight.
	 * The result is the start of that day, in the format Date2Millisecond expects.
	 */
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
		// The XWalkView only gets results for activities it started if this call passes them on.
		if (mXWalkView != null) {
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_layout);
		mXWalkView = (XWalkView) findViewById(R.id.webView);
		// Page scripts reach the @JavascriptInterface methods below under the name
		// "NativeInterface".
		mXWalkView.addJavascriptInterface(new JsCallbakInterface(this),
				"NativeInterface");
		mXWalkView.load("file:///android_asset/index.html#/exvideo/", null);
		mContext = this;

		// The instance captures the current moment once; formateTime reads this stored date to set
		// the picker's minimum.
		calendar = Calendar.getInstance(Locale.CHINA);
		// A loading dialog is shown at each page load start and dismissed when loading stops.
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
			// Pauses JavaScript timers and marks the view hidden while the activity is paused;
			// onResume reverses both.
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
	
	/**
	 * Bridge methods and the date listener post here so the view is driven from the thread that
	 * created the handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				String timestamp=bundle.getString("timestamp");
				// The timestamp is placed inside single quotes in a javascript: URL, which calls
				// secDateCallback in the loaded page.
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

/**
 * Each method is called by page script and works through the activity it was built with.
 */
public static class JsCallbakInterface {

	final VideoHomeWorkActivity activity;

	public JsCallbakInterface(VideoHomeWorkActivity videoHomeWorkActivity) {
		activity = videoHomeWorkActivity;
	}

	@JavascriptInterface
	public void secDate(String time) {
		// Reads fixed character positions 0–4, 5–7 and 8–10 of the converted text as year, month
		// and day, so the text must start in yyyy?MM?dd form. The month is lowered by one for the
		// picker.
		String timestamp = AppUtils.timestampToDate(time);
		activity.my_year = Integer.parseInt(timestamp.substring(0, 4));
		activity.my_month = Integer.parseInt(timestamp.substring(5, 7)) - 1;
		activity.my_day = Integer.parseInt(timestamp.substring(8, 10));

		// bridge calls come off the UI thread; the picker is made and shown on it
		activity.runOnUiThread(new Runnable() { public void run() {
		DatePickerDialog.OnDateSetListener onDateSetListener = new MyOnDateSetListener(
				activity);
		DatePickerDialog datePickerDialog = new MyDatePickerDialog(activity,
				activity.mContext,
				onDateSetListener, activity.my_year, activity.my_month, activity.my_day);

		DatePicker dp = datePickerDialog.getDatePicker();
		// The picker cannot go earlier than the start of the stored current day or later than the
		// end of 2037.
		dp.setMinDate(activity.Date2Millisecond(activity.formateTime()));
		dp.setMaxDate(activity.Date2Millisecond("2037年12月31日 23时59分59秒"));
		datePickerDialog.show();
		}});
	}

	@JavascriptInterface
	public void jumpWlist() {
		 Intent mIntent = new Intent();
		 activity.setResult(Activity.RESULT_OK, mIntent);
		 ((VideoHomeWorkActivity) activity.mContext).finish();
	}

	/**
	 * 返回获取本地存储的用户id 如果有值 说明已经登录
	 */
	@JavascriptInterface
	public String getuserinfo() {
		PreferenceStore pr = new PreferenceStore(activity.mContext,
				"UserInfo");
		return pr.getString("user_id", "");
	}

	@JavascriptInterface
	public void finish() {
		VideoHomeWorkActivity videoHomeWorkActivity = (VideoHomeWorkActivity) activity.mContext;
		Intent intent = new Intent();
		 activity.setResult(Activity.RESULT_CANCELED,intent);
		videoHomeWorkActivity.finish();
	}
	
	/**
	 * 未登录时跳转到登录界面
	 */
	@JavascriptInterface
	public void userlogin() {
		PreferenceStore pr = new PreferenceStore(activity.mContext,
				"UserInfo");
		if(TextUtils.isEmpty(pr.getString("user_id",""))){
			Intent i = new Intent(activity.mContext, LoginActivity.class);
			activity.startActivity(i);
		}
	}
	
	
	/**
	 * 跳转到视频播放界面
	 */
	@JavascriptInterface
	public void playvedio(String url) {
		// Playback starts only when AppUtils.canPlayVideo allows it under the "wifi_player" key
		// and the url is non-empty.
		if(AppUtils.canPlayVideo(activity.mContext, "wifi_player")){
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(activity.mContext,
						PlayVedioActivity.class);
				intent.putExtra("url", url);
				activity.mContext.startActivity(intent);
			}
		}
	}

	@JavascriptInterface
	public void showToast(final String name) {
		activity.runOnUiThread(new Runnable() { public void run() {
		Toast.makeText(activity.mContext, name,
				Toast.LENGTH_LONG).show();
		}});
	}
	
	@JavascriptInterface
	public void setControlGroupControlVisibility(final String change){
		if(!TextUtils.isEmpty(change)&&activity.mContext!=null){
			Bundle mBundle = new Bundle();
			mBundle.putString("isShow", change);
			Message msg = activity.mHandler.obtainMessage(1);
			msg.setData(mBundle);
			msg.sendToTarget();
		}
	}
}

/**
 * Uses the holo light theme. The empty onStop means DatePickerDialog's own stop handling never
 * runs when the dialog closes.
 */
static class MyDatePickerDialog extends DatePickerDialog {
	final VideoHomeWorkActivity activity;

	public MyDatePickerDialog(VideoHomeWorkActivity videoHomeWorkActivity,
			Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear,
				dayOfMonth);
		activity = videoHomeWorkActivity;
	}

	@Override
	protected void onStop() {
	}
}

static class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
	final VideoHomeWorkActivity activity;

	MyOnDateSetListener(VideoHomeWorkActivity videoHomeWorkActivity) {
		activity = videoHomeWorkActivity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Stores the picked date, then sets the time to 23:59:59 so the timestamp marks the end of
		// that day before it is posted as message 0.
		activity.my_year = year;
		activity.my_month = monthOfYear;
		activity.my_day = dayOfMonth;
		String date = activity.formatDate() + " 23时59分59秒";

		String timestampString = AppUtils.dateToTimestamp(date);

		Bundle mBundle = new Bundle();
		mBundle.putString("timestamp", timestampString);
		Message msg = activity.mHandler.obtainMessage(0);
		msg.setData(mBundle);
		msg.sendToTarget();

	}
}
}
