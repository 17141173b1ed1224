/*
 * Hosts a Crosswalk web page that shows statistics for one video, routed by the "wkcid" and
 * "videoid" intent extras. The page calls back into native code through a bridge object registered
 * as "NativeInterface". Bridge calls read the stored user id, close the screen with a cancelled or
 * OK result, open login or playback, and show a date picker. Work that touches views goes to the
 * UI thread, through runOnUiThread or by posting to mHandler, and mHandler feeds results back to
 * the page with a javascript: URL. The my_year, my_month and my_day fields carry the picked date
 * between secDate, the dialog listener and formatDate.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkUIClient.LoadStatus;
import org.xwalk.core.XWalkView;

@SuppressLint("HandlerLeak")
public class WorkvideoanalysisActivity extends RootActivity {
	Context mContext = null;
	XWalkView mXWalkView = null;
	private String videoid;
	private String wkcid;
 /**
  * Year, zero-based month and day for the date picker, written by secDate before the dialog opens
  * and by MyOnDateSetListener when the user picks.
  */
 int my_year;
 int my_month;
 int my_day;
 /**
  * Captured once in onCreate and read by formateTime for the picker's earliest day, so that bound
  * stays at the day the screen was created.
  */
 private Calendar calendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workvideoanalysis);
	 Intent intent=getIntent();
	 videoid=intent.getStringExtra("videoid");	 
	 wkcid=intent.getStringExtra("wkcid");
	 System.out.println(wkcid+"********************"+videoid);
		mXWalkView = (XWalkView) findViewById(R.id.xWalkView_video);
		mXWalkView.addJavascriptInterface(new JsCallbakInterface(this), "NativeInterface");		
		// The two extras become path segments of the page's hash route, and a missing extra is
		// concatenated as the text "null".
		mXWalkView.load("file:///android_asset/index.html#/statisticsv/"+wkcid+"/"+videoid, null);	
		mContext = this;
		  calendar = Calendar.getInstance(Locale.CHINA);
		// The loading indicator is shown when each page load starts and dismissed when it stops,
		// whatever the load status.
		mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				AppUtils.showLoading(mContext);
			}

			@Override
			public void onPageLoadStopped(XWalkView view, String url,
					LoadStatus status) {
				AppUtils.dismissLoading();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mXWalkView != null) {
			mXWalkView.resumeTimers();
			mXWalkView.onShow();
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
	public void onDestroy() {
		super.onDestroy();
		if (mXWalkView != null) {
			mXWalkView.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mXWalkView != null) {
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mXWalkView != null) {
			mXWalkView.onNewIntent(intent);
		}
	}

	/**
	 * The page's script can call its public methods annotated with JavascriptInterface. Each one
	 * goes through the activity's mContext, so they rely on onCreate having assigned it.
	 */
	public static class JsCallbakInterface {
		final WorkvideoanalysisActivity activity;

		public JsCallbakInterface(WorkvideoanalysisActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public String getuserinfo() {
			PreferenceStore prefs = new PreferenceStore(activity.mContext,
					"UserInfo");			
			return prefs.getString("user_id", "");
		}
		@JavascriptInterface
		public void finish() {
			Intent resultIntent = new Intent();
			activity.setResult(RESULT_CANCELED, resultIntent);
			((WorkvideoanalysisActivity)activity.mContext).finish();				
		}
		@JavascriptInterface
		public void jumpWlist() {		
			Intent resultIntent = new Intent();
			activity.setResult(RESULT_OK, resultIntent);
			((WorkvideoanalysisActivity)activity.mContext).finish();				
		}
		@JavascriptInterface
		public void showToast(final String messgage) {
			activity.runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(activity.mContext, messgage, Toast.LENGTH_LONG)
					.show();
			}});
		}
		@JavascriptInterface
		public void userlogin() {
			PreferenceStore prefs = new PreferenceStore(activity.mContext,
					"UserInfo");			
			String userId = prefs.getString("user_id", "");
			if(TextUtils.isEmpty(userId)){
				Intent intent = new Intent(activity.mContext, LoginActivity.class);			
				activity.startActivity(intent);
			}	
		}
		/*时间选择*/
		@JavascriptInterface
		public void secDate(final String beginTimestamp) {			
			// Cuts year, month and day from the text of timestampToDate at fixed offsets 0-4, 5-7
			// and 8-10, so that text must be laid out as yyyy?MM?dd. The month is lowered by one
			// because DatePicker months are zero-based, so "03" gives 2.
			String startt=AppUtils.timestampToDate(beginTimestamp);
			activity.my_year=Integer.parseInt(startt.substring(0, 4));
			activity.my_month=Integer.parseInt(startt.substring(5, 7)) - 1;
			activity.my_day=Integer.parseInt(startt.substring(8, 10));
			// bridge calls come off the UI thread; the picker is made and shown on it
			activity.runOnUiThread(new Runnable() { public void run() {
			MyOnDateSetListener myDateListener;
			DatePickerDialog dialog;
			myDateListener = new MyOnDateSetListener(activity);
			dialog = new MyDatePickerDialog(activity,activity.mContext,
					myDateListener, activity.my_year, activity.my_month, activity.my_day);
			final DatePicker picker = dialog.getDatePicker();
			// The earliest selectable instant is midnight of the day held in calendar. Both bounds
			// are parsed with the pattern in Date2Millisecond, so the year, month and day resource
			// strings must give text that pattern accepts.
			picker.setMinDate(activity.Date2Millisecond(activity.formateTime()));
			picker.setMaxDate(activity.Date2Millisecond("2037年12月31日 23时59分59秒"));
			dialog.show();
			}});
						
		}
		@JavascriptInterface
		//播放录像
		public void playvedio(String url) {	
			// Playback starts only when the wifi_player setting check returns true and the url is
			// non-empty; otherwise the call is ignored.
			boolean iswifi=AppUtils.checkPlaySetting(activity.mContext,"wifi_player");
			if(iswifi){
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(activity.mContext, PlayVedioActivity.class);
				intent.putExtra("url", url);
				activity.mContext.startActivity(intent);
			}
			}
		}
		@JavascriptInterface
		public void setControlGroupControlVisibility(String isShow) {
			// Posts what=1 to mHandler so the value is handled on the UI thread.
			if (!TextUtils.isEmpty(isShow)) {
				if (activity.mContext != null) {
					Bundle data = new Bundle();
					data.putString("isShow", isShow);
					Message message = activity.mHandler.obtainMessage(1);
					message.setData(data);
					message.sendToTarget();
				}
			}
		}
	}
	/**
	 * Parses text of the form year年month月day日 hour时minute分second秒 in Locale.CHINA into epoch
	 * milliseconds.
	 */
	final long Date2Millisecond(String date) {
		SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒",Locale.CHINA);
		Date d=null;
		try {
			d=format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}
	/**
	 * Adds one to my_month to turn the zero-based picker month into a calendar month, so
	 * monthOfYear 0 with day 5 gives "01" and "05" between the resource strings.
	 */
	final String formatDate(){
		return String.format("%02d"+mContext.getString(R.string.year)+"%02d"+mContext.getString(R.string.month)+"%02d"+mContext.getString(R.string.day),
				my_year,my_month+1,my_day);	
	}
	final String formateTime(){
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		String str = String.format("%02d"+mContext.getString(R.string.year)+"%02d"+mContext.getString(R.string.month)+"%02d"+mContext.getString(R.string.day),
				year,month+1,day);	
		return str+" 00时00分00秒";
	}
	static class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener{
		final WorkvideoanalysisActivity activity;
		MyOnDateSetListener(WorkvideoanalysisActivity activity) {
			this.activity = activity;
		}
		
    	/**
    	 * Stores the picked date and extends it to 23:59:59 so the whole day is covered. It then
    	 * converts the result to a timestamp and posts it as what=0, so the page callback runs on
    	 * the UI thread.
    	 */
    	public void onDateSet(DatePicker view, int year, int monthOfYear,
    			int dayOfMonth) {
    		activity.my_year=year;
    		activity.my_month=monthOfYear;
    		activity.my_day=dayOfMonth;
    		String date = activity.formatDate();
    		String timestamp=AppUtils.dateToTimestamp(date+" 23时59分59秒");
    		Bundle data = new Bundle();
			data.putString("timestamp", timestamp);
			Message message = activity.mHandler.obtainMessage(0);
			message.setData(data);
			message.sendToTarget();    					
    	}
    }
	static class MyDatePickerDialog extends DatePickerDialog{
		final WorkvideoanalysisActivity activity;
        public MyDatePickerDialog(WorkvideoanalysisActivity activity,Context context,
        		OnDateSetListener callBack, int year, int monthOfYear,
        			int dayOfMonth) {
        		super(context,THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
        		this.activity = activity;
        	}

        	@Override
        	protected void onStop() {
        		// 空实现，不调用父类的 onStop
        	}
        }
	/**
	 * Built as a field initializer, so it binds to the thread that creates the activity. what=0
	 * carries a picked timestamp and what=1 carries the isShow flag.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 0:
				String timestamp = b.getString("timestamp");
				// The timestamp is passed to the page's secDateCallback function quoted as a
				// string literal.
				mXWalkView.load("javascript:secDateCallback('" + timestamp
						+ "')", null);
				break;
			case 1:
				String isShow = b.getString("isShow");
				WorkvideoanalysisActivity mainActivity = (WorkvideoanalysisActivity) mContext;
				isShow.equals("true");
				break;
			default:
				break;
			}
		}
	};
}
