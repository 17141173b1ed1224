/*
 * Hosts a Crosswalk XWalkView page built from the intent's url, uri and code extras, and exposes
 * JsCallbakInterface to it as NativeInterface. The page calls into that bridge to pick a date,
 * check login, play video, show toasts, toggle the view's visibility or close the activity with a
 * result. Work that touches the UI is moved to the main thread, either with runOnUiThread or
 * through mHandler. A picked date goes back to the page as a timestamp through
 * javascript:secDateCallback. The isWork extra disables the visibility toggle, changes what the
 * back key does and, on jumpWlist, sets a session refresh flag.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class ExamActivity extends RootActivity {
	Context mContext = null;
	XWalkView mXWalkView = null;
	int my_year;
	int my_month;
	int my_day;
	boolean isWork = false;
	/**
	 * Created on the main thread when the activity is constructed, so its messages run there: what
	 * 0 passes the bundle's timestamp to the page's secDateCallback, and what 1 shows the view
	 * when isShow equals "true" and hides it for any other value.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle mbundle = msg.getData();
			switch (msg.what) {
			case 0:
				String timestamp = mbundle.getString("timestamp");
                mXWalkView.load("javascript:secDateCallback('"+timestamp+"')", null);
				break;
			case 1:
				String isShow = mbundle.getString("isShow");
				if(isShow.equals("true")){
					mXWalkView.setVisibility(View.VISIBLE);
				}else{
					mXWalkView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	public static class JsCallbakInterface {
		
		final ExamActivity activity;

		
		public JsCallbakInterface(ExamActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void secDate(final String timestamp) {
			// bridge calls come off the UI thread; the picker is made and shown on it
			activity.runOnUiThread(new Runnable() { public void run() {
			// Reads year, month and day from fixed character positions 0–4, 5–7 and 8–10, so the
			// converted string must put a four-digit year, a two-digit month and a two-digit day
			// there; the month is lowered by one because DatePicker months run from 0 to 11.
			String currentTime = AppUtils.timestampToDate(timestamp);
			activity.my_year = Integer.parseInt(currentTime.substring(0, 4));
			activity.my_month = Integer.parseInt(currentTime.substring(5, 7)) - 1;
			activity.my_day = Integer.parseInt(currentTime.substring(8, 10));
			DatePickerDialog.OnDateSetListener listener = new MyOnDateSetListener(activity);
			MyDatePickerDialog dialog = new MyDatePickerDialog(activity, activity.mContext, listener, activity.my_year,
					activity.my_month, activity.my_day);
			DatePicker dp = dialog.getDatePicker();
			// The earliest selectable date is midnight of the day held by the calendar captured in
			// onCreate, that is, the day the activity was created.
			long minTime = activity.Date2Millisecond(activity.formateTime());
			dp.setMinDate(minTime);
			// The latest selectable date is fixed, and the string follows Date2Millisecond's
			// pattern.
			long maxTime = activity.Date2Millisecond("2037\u5e7412\u670831\u65e5 23\u65f659\u520659\u79d2");
			dp.setMaxDate(maxTime);
			dialog.show();
			}});
		}

		@JavascriptInterface
		public void userlogin() {
			// Opens LoginActivity only when no user_id is stored under UserInfo; otherwise the
			// call does nothing.
			PreferenceStore p = new PreferenceStore(activity.mContext, "UserInfo");
			String userId = p.getString("user_id", "");
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(activity.mContext, LoginActivity.class);
				activity.startActivity(intent);
			}
		}

		@JavascriptInterface
		public String getuserinfo() {
			PreferenceStore p = new PreferenceStore(activity.mContext, "UserInfo");
			return p.getString("user_id", "");
		}

		@JavascriptInterface
		public void jumpWlist() {
			// jumpWlist closes with RESULT_OK, while finish below closes with RESULT_CANCELED;
			// only in isWork mode does it also set isRefreshHomeWorkList in the session.
			if(activity.isWork){
				Session.getSession().put("isRefreshHomeWorkList", true);
			}
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			((ExamActivity) activity.mContext).finish();
		}

		@JavascriptInterface
		public void playvedio(String url) {
			// Starts the player only when AppUtils allows playback under the wifi_player setting
			// and the URL is non-empty; otherwise the call is dropped without notice.
			if (AppUtils.isPlayAllowed(activity.mContext, "wifi_player")) {
				if (!TextUtils.isEmpty(url)) {
					Intent playIntent = new Intent(activity.mContext, PlayVedioActivity.class);
					playIntent.putExtra("url", url);
					activity.mContext.startActivity(playIntent);
				}
			}

		}

		@JavascriptInterface
		public void finish() {
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_CANCELED, intent);
			((ExamActivity) activity.mContext).finish();
		}

		@JavascriptInterface
		public void showToast(final String toast) {
			activity.runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(activity.mContext, toast, Toast.LENGTH_LONG).show();
			}});
		}

		@JavascriptInterface
		public void showMyWindow(String isShow) {
			// Returns early on an empty value, a missing context or isWork mode; otherwise the
			// value goes to mHandler as message 1, so the visibility change runs on the main
			// thread.
			if (TextUtils.isEmpty(isShow)) {
				return;
			}
			if (activity.mContext == null) {
				return;
			}
			if(activity.isWork){//在家作业上不起作用
				return;
			}
			Bundle mbundle = new Bundle();
			mbundle.putString("isShow", isShow);
			Message msg = activity.mHandler.obtainMessage(1);
			msg.setData(mbundle);
			msg.sendToTarget();
		}
		
		@JavascriptInterface
		public void setControlGroupControlVisibility(String parasJson){
		}

	}

	static class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
		final ExamActivity activity;

		MyOnDateSetListener(ExamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores the picked date, appends the 23:59:59 suffix, converts the result to a
			// timestamp and posts it as message 0, so the page receives the last second of the
			// chosen day; for example, a monthOfYear of 0 is written as month 01 by formatDate.
			activity.my_year = year;
			activity.my_month = monthOfYear;
			activity.my_day = dayOfMonth;
			String time = activity.formatDate() + " 23\u65f659\u520659\u79d2";
			String timestamp = AppUtils.dateToTimestamp(time);
			Bundle mbundle = new Bundle();
			mbundle.putString("timestamp", timestamp);
			Message msg = activity.mHandler.obtainMessage(0);
			msg.setData(mbundle);
			msg.sendToTarget();
			
		}
	}

	/**
	 * Parses text in the year-month-day hour-minute-second pattern shown, using the China locale,
	 * and returns its epoch milliseconds; callers must pass text in exactly this layout.
	 */
	final long Date2Millisecond(String date) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH\u65f6mm\u5206ss\u79d2", Locale.CHINA);
		Date cacheDate = null;
		try {
			cacheDate = dataFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cacheDate.getTime();
	}

	static class MyDatePickerDialog extends DatePickerDialog {
		final ExamActivity activity;

		public MyDatePickerDialog(ExamActivity activity, Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
			super(context, THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
			this.activity = activity;
		}

		/**
		 * onStop is left empty and does not call the superclass, so nothing runs when the dialog
		 * stops.
		 */
		@Override
		protected void onStop() {

		}
	}

	/**
	 * Builds the date text from my_year, my_month and my_day, adding one back to the zero-based
	 * month, with unit strings taken from resources; the result plus a time goes to
	 * AppUtils.dateToTimestamp.
	 */
	final String formatDate() {
		return String.format("%02d" + mContext.getString(R.string.year_format) + "%02d" + mContext.getString(R.string.month_format) + "%02d" + mContext.getString(R.string.day_format),
				my_year, my_month + 1, my_day);
	}

	/**
	 * Uses the same layout as formatDate for the calendar's day at midnight; the result goes to
	 * Date2Millisecond, so the year, month and day resource strings must match the unit characters
	 * of that method's pattern.
	 */
	final String formateTime() {
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH);
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		String nowDate = String.format("%02d" + mContext.getString(R.string.year_format) + "%02d" + mContext.getString(R.string.month_format) + "%02d"
				+ mContext.getString(R.string.day_format), nowYear, nowMonth + 1, nowDay);
		return nowDate + " 00\u65f600\u520600\u79d2";
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Outside isWork mode, a back key press calls the page's closePicView and is consumed, so
		// Back does not close the activity and closing is left to the bridge methods; in isWork
		// mode the normal back handling applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!isWork&& mXWalkView != null) {
				mXWalkView.load("javascript:closePicView()", null);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the XWalkView.
		if (mXWalkView != null) {
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exam_layout);
		mXWalkView = (XWalkView) findViewById(R.id.activity_main_webview);
		mXWalkView.addJavascriptInterface(new JsCallbakInterface(this), "NativeInterface");
		
		isWork = getIntent().getBooleanExtra("isWork", false);
		String url = getIntent().getStringExtra("url");
		String uri = getIntent().getStringExtra("uri");
		String code = getIntent().getStringExtra("code");
		// For example, url A, uri B and code C give A#/B?code=C, and a missing extra appears as
		// the text null.
		String load_url = url + "#/" + uri + "?code=" + code;
		mXWalkView.load(load_url, null);
		// Several bridge methods and formateTime read mContext and calendar, and both are assigned
		// here in onCreate.
		mContext = this;
		calendar = Calendar.getInstance(Locale.CHINA);

		// Shows the shared progress indicator while a page loads and dismisses it when loading
		// stops.
		mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				AppUtils.showProgress(mContext);
			}
			public void onPageLoadStopped(XWalkView view,
					String url, XWalkUIClient.LoadStatus status) {
				AppUtils.dismissProgress();
			}
		});
	}

	private Calendar calendar;
	public void onDestroy() {
		super.onDestroy();
		if (mXWalkView != null) {
			mXWalkView.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (mXWalkView != null) {
			mXWalkView.onNewIntent(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mXWalkView != null) {
			// Pauses the page's timers and marks it hidden while the activity is paused; onResume
			// reverses both steps.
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
}
