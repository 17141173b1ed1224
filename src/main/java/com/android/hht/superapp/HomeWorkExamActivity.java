/*
 * Hosts a web page in an XWalkView and exposes native actions to its script under the name
 * NativeInterface. onCreate builds the page URL from intent extras. Calls from the page's script
 * can show toasts, open login or a video player, open a date picker, or fetch the submissions for
 * a question. Picked dates and refresh notices go back to the page by loading javascript: URLs,
 * with each argument quoted by jsString. A marking request runs
 * JumpExamCorrectListAsyncAccessTask, which fills the static submission list and opens the
 * correction list for a result; on the next resume the page is told through backQstate, using the
 * ids the task stored in this activity's fields.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

public class HomeWorkExamActivity extends RootActivity{
	
	/**
	 * Set to this in onCreate; the inner classes cast it back to HomeWorkExamActivity or Activity,
	 * so it must keep pointing at this activity.
	 */
	Context mContext = null;
	
	XWalkView mXWalkView = null;
	
	/**
	 * Set by the marking task's constructor and read in onResume for backQstate; the local wkc_id
	 * in onCreate is a separate variable and never sets these fields.
	 */
	String wkc_type = null;
	String wkc_id = null;
	String q_id = null;
	
	/**
	 * Set true only when a fetch succeeds and opens the correction list, so the next onResume
	 * notifies the page once and then clears it.
	 */
	boolean isRefresh = false;
	
	/**
	 * Date currently in the picker; my_month is zero-based, as Calendar and DatePicker use it, so
	 * formatDate adds one.
	 */
	int my_year;
	int my_month;
	int my_day;
	
	private Calendar calendar;
	
	/**
	 * Cleared before each fetch and in onDestroy, and filled by the marking task; being static, it
	 * outlives any one instance of the activity.
	 */
	public static ArrayList<SubmitWorkInfoEntity> mSubmitWorkInfoEntityList = new ArrayList<SubmitWorkInfoEntity>();
	
	/**
	 * Parses text in the fixed year-month-day hour-minute-second pattern into epoch milliseconds
	 * in the default time zone; for example, the midnight string from formateTime gives the first
	 * millisecond of that day.
	 */
	final long Date2Millisecond(String s){
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA);
		Date d = null;
		
		try {
			d = simpleDateFormat.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return d.getTime();
	}
	
	/**
	 * Pads month and day to two digits with %02d and puts the localized unit strings between them;
	 * month index 0 and day 5 give 01 and 05, while a four-digit year prints unchanged.
	 */
	final String formatDate(){
		return String.format("%02d" + mContext.getString(R.string.year) 
				+ "%02d" + mContext.getString(R.string.month) + "%02d" 
				+ mContext.getString(R.string.day), my_year, my_month + 1, my_day);
	}
	
	/**
	 * Reads the date held by calendar, which is fixed when onCreate runs, and adds a midnight time
	 * so that Date2Millisecond can parse the result.
	 */
	final String formateTime(){
		int mYear = calendar.get(Calendar.YEAR); // 获取当前年份                  
		int mMonth = calendar.get(Calendar.MONTH);// 获取当前月份                     
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);// 获取当日期              
		
		return String.format("%02d" + mContext.getString(R.string.year) 
				+ "%02d" + mContext.getString(R.string.month) + "%02d" 
				+ mContext.getString(R.string.day), mYear, mMonth + 1, mDay)
				+ " 00时00分00秒";
	}
	
	/**
	 * Handles messages on the thread that created the activity, so posts from the date listener
	 * and the bridge reach the XWalkView on the UI thread.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			
			switch (msg.what) {
				// what 0 passes the picked timestamp to the page's secDateCallback as one quoted
				// string literal.
				case 0:
					String secString = b.getString("timestamp");
				
					mXWalkView.load("javascript:secDateCallback(" + jsString(secString) + ")", null);
				break;
				case 1:
					String isShow = b.getString("isShow");
					
					HomeWorkExamActivity activity = (HomeWorkExamActivity) mContext;
					isShow.equals("true");
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ehwob_web_view);
		
		mContext = this;
		
		final String url = getIntent().getStringExtra("url");
		final String uri = getIntent().getStringExtra("uri");
		final String code = getIntent().getStringExtra("code");
		final String wkc_id = getIntent().getStringExtra("wkc_id");
		
		String loadUrl;
		
		// Without wkc_id the route is url#/uri?code=...; with it the id becomes an extra path
		// segment, e.g. uri exam, id 42 and code abc give url#/exam/42?code=abc.
		if(TextUtils.isEmpty(wkc_id)){
			loadUrl = url + "#/" + uri + "?code=" + code;
		} else {
			loadUrl = url + "#/" + uri  + "/" + wkc_id + "?code=" + code;
		}

		mXWalkView = (XWalkView) findViewById(R.id.eHWOB_VIEW);

		// Registered before load, so the page's script can reach NativeInterface as soon as it
		// runs.
		mXWalkView.addJavascriptInterface(new JsCallbakInterface(), "NativeInterface");
		
		mXWalkView.load(loadUrl, null);
		
		calendar = Calendar.getInstance(Locale.CHINA); 

		// Shows the loading indicator from the start of each page load until it stops, whatever
		// the load status.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results, including request code 11 from the marking task, are passed only to the view;
		// super is not called.
		if(mXWalkView != null){
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mXWalkView != null){
			mXWalkView.onDestroy();
		}
		
		mSubmitWorkInfoEntityList.clear();
	}

	@Override
	public void onNewIntent(Intent intent) {
		if(mXWalkView != null){
			mXWalkView.onNewIntent(intent);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses script timers and marks the view hidden; onResume undoes both.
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
		
		// Runs once after a successful marking fetch, on return from the correction list, and
		// sends the stored ids to the page.
		if(isRefresh){
			isRefresh = false;
			
			mXWalkView.load("javascript:backQstate(" + jsString(wkc_id) + "," + jsString(q_id) 
					+ "," + jsString(wkc_type) + ")", null);
		}
	}
	
	private static String jsString(String value) {
		// A JSON-quoted string is also a valid JavaScript literal; a null value becomes the quoted
		// text null, and % is escaped so that it is not read as a URL escape in the javascript:
		// URL.
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
	}

	/**
	 * Page script calls these methods off the UI thread, so the ones that touch views post to the
	 * UI thread or to mHandler.
	 */
	public class JsCallbakInterface {
		
		public JsCallbakInterface(){
		}
		
		@JavascriptInterface
		public void showToast(final String toast) {
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
			}});
		}
		
		@JavascriptInterface
		public void finish(){
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			 
			((HomeWorkExamActivity)mContext).finish();

		}
		
		@JavascriptInterface
		public void jumpWlist(){
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			
			((HomeWorkExamActivity)mContext).finish();
		}
		
		@JavascriptInterface
		public void playvedio(final String url){
			//在用wifi 场景下播放
			if(AppUtils.isPlayAllowed(mContext,"wifi_player")&&!TextUtils.isEmpty(url)){
				Intent intent = new Intent(mContext,PlayVedioActivity.class);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		}
		
		@JavascriptInterface
		public String getuserinfo(){
			
			// Returns the stored user id, or empty text when none is stored.
			return new PreferenceStore(mContext,"UserInfo").getString("user_id","");
		}
		
		@JavascriptInterface
		public void userlogin(){
			PreferenceStore preferenceStore = new PreferenceStore(mContext,"UserInfo");
			
			String user_id = preferenceStore.getString("user_id","");
			
			if(TextUtils.isEmpty(user_id)){
				Intent it = new Intent(mContext, LoginActivity.class);
				
				startActivity(it);
			}
		}
		
		@JavascriptInterface
		public void setControlGroupControlVisibility(final String isShow){
			if(!TextUtils.isEmpty(isShow) && mContext != null){
				Bundle b = new Bundle();
				
				b.putString("isShow", isShow);
				
				Message msg = mHandler.obtainMessage(1);
				
				msg.setData(b);
				
				msg.sendToTarget();
			}
		}
		
		@JavascriptInterface
		public void secDate(final String timestamp) {
			// bridge calls come off the UI thread; the picker is made and shown on it
			runOnUiThread(new Runnable() { public void run() {
			String s = AppUtils.timestampToDate(timestamp);
			
			// Expects timestampToDate to return a four-digit year at 0-4, the month at 5-7 and the
			// day at 8-10; the month is made zero-based for the picker.
			my_year = Integer.parseInt(s.substring(0, 4));
			my_month = Integer.parseInt(s.substring(5, 7)) - 1;
			my_day = Integer.parseInt(s.substring(8, 10));
			
			DatePickerDialog.OnDateSetListener listener = new MyOnDateSetListener(); 
			
			MyDatePickerDialog dialog = new MyDatePickerDialog(mContext, listener,
					my_year, my_month, my_day);
			
			final DatePicker datePicker = dialog.getDatePicker();
			
			// Limits the choice to dates from midnight of the creation day through the last second
			// of 2037.
			datePicker.setMinDate(Date2Millisecond(formateTime()));
			
			datePicker.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒"));
			
			dialog.show();
			}});
		}
		
		@JavascriptInterface
		public void markqwork(final String wkc_type, final String wkc_id, final String q_id){
			runOnUiThread(new Runnable() { public void run() {
			if (AppUtils.isNetworkAvailable(mContext)) {
				new JumpExamCorrectListAsyncAccessTask(wkc_type, wkc_id, q_id).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.require_network), 
						Toast.LENGTH_SHORT).show();
			}
			}});
		}
	}

	class JumpExamCorrectListAsyncAccessTask extends AsyncTask<Void, Void, Boolean>{
		
		public JumpExamCorrectListAsyncAccessTask(final String _wkc_type, 
				final String _wkc_id, final String _q_id) {
			super();
			
			wkc_type = _wkc_type;
			wkc_id = _wkc_id;
			q_id = _q_id;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// 加载进度框显示
			AppUtils.showLoading(mContext);
			
			HomeWorkExamActivity.mSubmitWorkInfoEntityList.clear();
			isRefresh = false;
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean result = false;
			
			try {
				JSONObject object = HttpDao.getWorkQres(wkc_id, q_id);
				
				if (null == object) {
					// 获取作业信息失败
					result = false;
				} else {
					if (JsonResultParser.isSuccess(object)) {
						// 解析
						try {
							final JSONObject dataObj = object.optJSONObject("data");
							
							if (null == dataObj) {
								// 获取作业信息失败
								return false;
							}
							
							JSONArray classSobInfoArray = dataObj.optJSONArray("classSubInfo");
							
							for (int i = 0; i < classSobInfoArray.length(); i++) {
								JSONObject classSubInfo = classSobInfoArray.optJSONObject(i);
								SubmitWorkInfoEntity submitWorkInfoEntity = new SubmitWorkInfoEntity();
								JSONObject myWorkSubinfoObject = classSubInfo.optJSONObject("myWorkSubinfo");
								
								// hasdoneq 1 means submitted; any other value, or a missing key
								// read as 0, means not submitted.
								boolean isSubmit = (classSubInfo.optInt("hasdoneq") == 1) ? true : false;
								
								submitWorkInfoEntity.isSubmit = isSubmit;
								submitWorkInfoEntity.strRealname = classSubInfo.optString("realname");
								submitWorkInfoEntity.strAvatar = classSubInfo.optString("avatar");
								submitWorkInfoEntity.hwa_content = classSubInfo.optString("hwa_content");
								submitWorkInfoEntity.re_id = classSubInfo.optString("re_id");
								submitWorkInfoEntity.wkc_id = wkc_id;
								submitWorkInfoEntity.class_id = myWorkSubinfoObject.optString("wkm_class");
								submitWorkInfoEntity.studentUid = myWorkSubinfoObject.optString("wkm_uid");

								// Any non-zero hwa_recommend marks the entry as recommended.
								submitWorkInfoEntity.isRecommend = (classSubInfo.optInt("hwa_recommend") == 0) ?  false : true;
								
								submitWorkInfoEntity.isCorrect = (classSubInfo.optInt("hasmarkq") == 1) ? true : false;
								
								// Score is set only for marked entries with numeric hwa_markres;
								// empty text or the text null leaves the default, and a
								// non-numeric value throws and fails the whole fetch.
								if (submitWorkInfoEntity.isCorrect) {
									String scoreString = classSubInfo.optString("hwa_markres");
									
									if (null != scoreString 
											&& !("null").equals(scoreString) 
											&& !TextUtils.isEmpty(scoreString)) {
										submitWorkInfoEntity.score = Integer.parseInt(scoreString);
									}
								}
								
								submitWorkInfoEntity.isExpired = false;
								
								submitWorkInfoEntity.hwf_id = new ArrayList<String>();
								submitWorkInfoEntity.teacherFilePath = new ArrayList<String>();
								submitWorkInfoEntity.recordTime = new ArrayList<Integer>();
								submitWorkInfoEntity.strFilePath = new ArrayList<String>();
								submitWorkInfoEntity.teacherRecordTime = new ArrayList<Integer>();
								submitWorkInfoEntity.teacherRecordPath = new ArrayList<String>();
								submitWorkInfoEntity.teacherRecordId = new ArrayList<String>();
								
								submitWorkInfoEntity.isSubmitAnswer = true;
								
								// A missing or empty file list marks the entry as having no
								// answer, counted as corrected with score 0.
								JSONArray subqinfofilesArray = classSubInfo.optJSONArray("subqinfofiles");
								
								if (null != subqinfofilesArray) {
									int iFilesLength = subqinfofilesArray.length();
									
									if (0 == iFilesLength) {
										submitWorkInfoEntity.isSubmitAnswer = false;
										submitWorkInfoEntity.isCorrect = true;
										submitWorkInfoEntity.score = 0;
									}
									
									for (int j = 0; j < iFilesLength; j++) {
										final JSONObject filesObj = subqinfofilesArray.optJSONObject(j);
										
										// Joins hwf_path and okurl with an underscore; for
										// example, a and b give a_b.
										final String hwf_path = filesObj.optString("hwf_path") + "_" + filesObj.optString("okurl");
										final String hwf_id = filesObj.optString("hwf_id");
										final int hwf_length = filesObj.optInt("hwf_length");
										
										// Type 3 adds one teacherFilePath per file, the first
										// markfile path or else the file's own path, so it stays
										// as long as strFilePath; type 4 fills the teacherRecord
										// lists; other types are skipped.
										switch (filesObj.optInt("hwf_type")) {
										case 3:
											submitWorkInfoEntity.hwf_id.add(hwf_id);
											submitWorkInfoEntity.recordTime.add(hwf_length);
											submitWorkInfoEntity.strFilePath.add(hwf_path);
											
											JSONArray markfileArray = filesObj.optJSONArray("markfile");
											
											if (null != markfileArray && markfileArray.length() > 0) {
												final JSONObject markfileObj = markfileArray.optJSONObject(0);
												final String teacherFilePath = markfileObj.optString("hwf_path") + "_" + markfileObj.optString("okurl");
												submitWorkInfoEntity.teacherFilePath.add(teacherFilePath);
											} else {
												submitWorkInfoEntity.teacherFilePath.add(hwf_path);
											}
											break;
										case 4:
											submitWorkInfoEntity.teacherRecordId.add(hwf_id);
											submitWorkInfoEntity.teacherRecordTime.add(hwf_length);
											submitWorkInfoEntity.teacherRecordPath.add(hwf_path);
											break;
										}
									}
								} else {
									submitWorkInfoEntity.isSubmitAnswer = false;
									submitWorkInfoEntity.isCorrect = true;
									submitWorkInfoEntity.score = 0;
								}
								
								// Entries are added to the static list from the background thread
								// as each one is built.
								HomeWorkExamActivity.mSubmitWorkInfoEntityList.add(submitWorkInfoEntity);
							}
						} catch (Exception e) {
							e.printStackTrace();
							
							return false;
						}
					}
					
					result = JsonResultParser.isSuccess(object);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 加载完关闭
			AppUtils.dismissLoading();
			
			if(result){
				// The flag is set before the correction list opens with request code 11, so
				// returning from it triggers backQstate in onResume; on failure only the loading
				// indicator is dismissed.
				isRefresh = true;
				
				Intent intent = new Intent(mContext, HomeWorkNewCorrectListActivity.class);

				intent.putExtra("isExam", true);
				
				intent.putExtra("wkc_type", wkc_type);
				intent.putExtra("wkcid", wkc_id);
				intent.putExtra("qid", q_id);
				
				((Activity) mContext).startActivityForResult(intent, 11);
			}
		}

	}

	class MyDatePickerDialog extends DatePickerDialog{
		
		public MyDatePickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			// Uses the holo light theme for the picker.
			super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		}

		// 不执行默认的 onStop 处理
		@Override
		protected void onStop() {}
	}

	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
		
		MyOnDateSetListener(){
		}
		
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
			my_year = year;
			my_month = monthOfYear;
			my_day = dayOfMonth;

			final String formatDate = formatDate();
			
			final String secString = AppUtils.dateToTimestamp(formatDate + " 23时59分59秒");	
			
			Bundle b = new Bundle();
			
			b.putString("timestamp", secString);
			
			Message msg = mHandler.obtainMessage(0);
			
			msg.setData(b);
			
			msg.sendToTarget();
		}
	}
}
