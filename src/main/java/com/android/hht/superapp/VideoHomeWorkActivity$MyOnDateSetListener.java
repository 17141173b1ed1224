package com.android.hht.superapp;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.DatePicker;

import com.android.hht.superproject.util.AppUtils;

class VideoHomeWorkActivity$MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
	final VideoHomeWorkActivity activity;

	VideoHomeWorkActivity$MyOnDateSetListener(VideoHomeWorkActivity videoHomeWorkActivity) {
		activity = videoHomeWorkActivity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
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
