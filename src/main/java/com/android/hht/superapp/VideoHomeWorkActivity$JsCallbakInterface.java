package com.android.hht.superapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.xwalk.core.JavascriptInterface;

public class VideoHomeWorkActivity$JsCallbakInterface {

	final VideoHomeWorkActivity activity;

	public VideoHomeWorkActivity$JsCallbakInterface(VideoHomeWorkActivity videoHomeWorkActivity) {
		activity = videoHomeWorkActivity;
	}

	@JavascriptInterface
	public void secDate(String time) {
		String timestamp = AppUtils.timestampToDate(time);
		activity.my_year = Integer.parseInt(timestamp.substring(0, 4));
		activity.my_month = Integer.parseInt(timestamp.substring(5, 7)) - 1;
		activity.my_day = Integer.parseInt(timestamp.substring(8, 10));

		DatePickerDialog.OnDateSetListener onDateSetListener = new VideoHomeWorkActivity$MyOnDateSetListener(
				activity);
		DatePickerDialog datePickerDialog = new VideoHomeWorkActivity$MyDatePickerDialog(activity,
				activity.mContext,
				onDateSetListener, activity.my_year, activity.my_month, activity.my_day);

		DatePicker dp = datePickerDialog.getDatePicker();
		dp.setMinDate(activity.Date2Millisecond(activity.formateTime()));
		dp.setMaxDate(activity.Date2Millisecond("2037年12月31日 23时59分59秒"));
		datePickerDialog.show();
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
		Toast.makeText(activity.mContext, name,
				Toast.LENGTH_LONG).show();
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
