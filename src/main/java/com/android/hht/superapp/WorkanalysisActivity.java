/*
 * Hosts an XWalkView that shows the bundled work-analysis page and exposes native helpers to its
 * script as NativeInterface. Page script calls JsCallbakInterface to read the stored user id,
 * start the login or video screens, show toasts, close with a result, or open a date picker. A
 * picked date is stored in my_year/my_month/my_day, formatted, turned into a timestamp, and posted
 * to mHandler. The handler then passes it back to the page through secDateCallback. Lifecycle
 * callbacks are forwarded to the web view.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.Toast;
import android.app.DatePickerDialog;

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

public class WorkanalysisActivity extends RootActivity {

	/**
	 * Set to this activity in onCreate; the bridge, handler and formatting helpers all read it.
	 */
	Context mContext = null;
	XWalkView mXWalkView = null;
	private String childuid;
	private String wkcid;
	/**
	 * Read only in formateTime, so the picker's minimum is the day the activity was created.
	 */
	private Calendar calendar;
	/**
	 * Written by secDate (initial value) and onDateSet (picked value), read by formatDate;
	 * my_month is zero-based as in Calendar, so March is 2.
	 */
	int my_year;
	int my_month;
	int my_day;

	/**
	 * Bound to the thread that builds the activity; what 0 carries a picked timestamp, what 1 a
	 * visibility flag.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			switch (msg.what) {
			case 0:
				String timeStamp = bundle.getString("timestamp");
				// Calls the page's secDateCallback with the timestamp as a single-quoted string.
				mXWalkView.load("javascript:secDateCallback('" + timeStamp
						+ "')", null);
				break;
			case 1:
				String show = bundle.getString("isShow");

				WorkanalysisActivity myContext = (WorkanalysisActivity) mContext;
				if (show.equals("true")) {

				}

				break;
			default:
				break;
			}
		};
	};

	public class JsCallbakInterface {

		public JsCallbakInterface() {
		}

		@JavascriptInterface
		public void userlogin() {
			PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
			String userId = store.getString("user_id", "");
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}

		}

		@JavascriptInterface
		public String getuserinfo() {
			PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
			return store.getString("user_id", "");
		}

		@JavascriptInterface
		public void jumpWlist() {
			// Closes through the activity cast, because a plain finish() inside this class would
			// resolve to the bridge's own finish method.
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			((WorkanalysisActivity) mContext).finish();
		}

		@JavascriptInterface
		public void secDate(String time) {

			// The text is expected to hold the year at 0–3, month at 5–6 and day at 8–9;
			// "2024-03-05" gives 2024, index 2, day 5.
			time = AppUtils.normalizeDate(time);

			// 取出来年、月、日
			my_year = Integer.parseInt(time.substring(0, 4));
			// Minus one turns the one-based month into the zero-based index the picker takes.
			my_month = Integer.parseInt(time.substring(5, 7)) - 1;
			my_day = Integer.parseInt(time.substring(8, 10));

			// bridge calls come off the UI thread; the picker is made and shown on it
			runOnUiThread(new Runnable() { public void run() {
			MyOnDateSetListener mMyOnDateSetListener = new MyOnDateSetListener();

			DatePickerDialog mDatePickerDialog = new MyDatePickerDialog(
					mContext, mMyOnDateSetListener, my_year,
					my_month, my_day);

			DatePicker dp = mDatePickerDialog.getDatePicker(); //android.widget.DatePicker 
			// formateTime yields midnight at the start of the day, so that day stays selectable.
			dp.setMinDate(Date2Millisecond(formateTime())); //设置最小时间为当前系统时间 
			dp.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒")); // 设置最大时间 

			mDatePickerDialog.show();
			}});
		}

		@JavascriptInterface
		public void setControlGroupControlVisibility(String isShow) {
			// Null or empty flags, or calls before mContext is set, are dropped without posting.
			if (TextUtils.isEmpty(isShow) || mContext == null) {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("isShow", isShow);

			Message msg = mHandler.obtainMessage(1);
			msg.setData(bundle);
			msg.sendToTarget();
		}

		@JavascriptInterface
		public void playvedio(String url) {

			// Opens the player only when the wifi_player check passes and the url is non-empty;
			// otherwise nothing happens.
			boolean isAllowedWiFi = AppUtils.isAllowed(mContext, "wifi_player");

			if (isAllowedWiFi && !TextUtils.isEmpty(url)) {
				Intent intent = new Intent(mContext, PlayVedioActivity.class);

				intent.putExtra("url", url);

				mContext.startActivity(intent);
			}

		}

		@JavascriptInterface
		public void finish() {
			// Like jumpWlist but reports RESULT_CANCELED.
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			((WorkanalysisActivity) mContext).finish();
		}

		@JavascriptInterface
		public void showToast(final String msg) {
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}});
		}
	}

	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {

		MyOnDateSetListener() {
			super();
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			my_year = year;
			my_month = monthOfYear;
			my_day = dayOfMonth;

			String TimeStr = formatDate();

			// Appending the day's last second makes the timestamp mark the end of the chosen date.
			TimeStr += " 23时59分59秒";

			String timeStamp = AppUtils.toTimestamp(TimeStr);

			Bundle bundle = new Bundle();
			bundle.putString("timestamp", timeStamp);
			Message msg = mHandler.obtainMessage(0);
			msg.setData(bundle);
			msg.sendToTarget();
		}

	}

	class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, DatePickerDialog.THEME_HOLO_LIGHT, callBack, year,
					monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
			// Deliberately skips the default stop handling
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mXWalkView != null) {
			mXWalkView.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workanalysis);
		Intent intent = getIntent();
		this.childuid = intent.getStringExtra("childuid");
		
		this.wkcid = intent.getStringExtra("wkc_id");
		boolean isRecommend = intent.getBooleanExtra("isRecommend", false);

		String url = "file:///android_asset/index.html#/workanalysis/"
				+ this.wkcid + "/" + this.childuid;
		
		// With isRecommend set, a remote page with the same two path segments replaces the bundled
		// asset page.
		if (isRecommend) {
			url = "https://statics.example/distpar/index.html#/exam/execrecommond/"
					+ wkcid + "/" + childuid;
		}

		mXWalkView = (XWalkView) findViewById(R.id.workanalysis_webview);
		mXWalkView.addJavascriptInterface(new JsCallbakInterface(),
				"NativeInterface");
		mXWalkView.load(url, null);
		mContext = this;
		calendar = Calendar.getInstance(Locale.CHINA);

		mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				// Loading indicator is shown on each load start and hidden on stop whatever the
				// status.
				AppUtils.showLoading(mContext);
			}

			@Override
			public void onPageLoadStopped(XWalkView view, String url,
					LoadStatus status) {
				AppUtils.hideLoading();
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
			// Stops page timers and hides the view while in the background; onResume reverses
			// both.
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
	 * Parses the yyyy年MM月dd日 HH时mm分ss秒 form in the CHINA locale and returns epoch milliseconds in
	 * the default time zone.
	 */
	final long Date2Millisecond(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA);
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	final String formatDate() {
		// Pads year, month+1 and day to at least two digits between the year, month and day
		// resource strings; month index 2, day 5 give 03 and 05.
		return String.format("%02d" + mContext.getString(R.string.datetime_year)
				+ "%02d" + mContext.getString(R.string.datetime_month) + "%02d"
				+ mContext.getString(R.string.datetime_day), this.my_year,
				this.my_month + 1, this.my_day);
	}

	final String formateTime() {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String TimeStr = String.format("%02d"
				+ mContext.getString(R.string.datetime_year) + "%02d"
				+ mContext.getString(R.string.datetime_month) + "%02d"
				+ mContext.getString(R.string.datetime_day), year, month + 1,
				day);

		// Midnight, so the result is the first instant of the day.
		TimeStr += " 00时00分00秒";

		return TimeStr;
	}
}
