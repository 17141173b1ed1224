package com.android.hht.superapp;

import android.app.DatePickerDialog;
import android.content.Context;

class VideoHomeWorkActivity$MyDatePickerDialog extends DatePickerDialog {
	final VideoHomeWorkActivity activity;

	public VideoHomeWorkActivity$MyDatePickerDialog(VideoHomeWorkActivity videoHomeWorkActivity,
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
