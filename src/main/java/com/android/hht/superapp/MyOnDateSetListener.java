/*
 * Handles a picked finish date. It stores the date in the activity's fields, updates the
 * finish-date label, converts the date to a timestamp at the last second of that day, and starts
 * ModifyFinishTimeAsyncTask.
 */
package com.android.hht.superapp;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.widget.DatePicker;

import com.android.hht.superproject.util.AppUtils;

class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {

    final HomeWorkDetailActivity activity;
    MyOnDateSetListener(HomeWorkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        activity.my_year = year;
        // The month arrives zero-based; formatDate adds one when printing.
        activity.my_month = month;
        activity.my_day = day;
        String mDate = activity.formatDate();
        // The label changes before the server replies, and a failed update leaves the new date
        // shown.
        activity.holder.dateText.setText(activity.mContext.getString(R.string.final_time) + mDate);
        String timestamp = AppUtils.formatTimestamp(mDate + " 23时59分59秒");
        new ModifyFinishTimeAsyncTask(activity, timestamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
