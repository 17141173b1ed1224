/*
 * Handles a confirmed date from the finish-date picker. It stores the date in the activity's my_*
 * fields, shows it in the header and starts the finish-time update, using the end of that day as
 * the timestamp.
 */
package com.android.hht.superapp;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.widget.DatePicker;

import com.android.hht.superproject.util.AppUtils;

class HomeWorkVideoDetailMyOnDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final HomeWorkVideoDetailActivity activity;
    HomeWorkVideoDetailMyOnDateSetListener(HomeWorkVideoDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        activity.my_year = year;
        // monthOfYear is the zero-based month and is stored unchanged. formatDate() adds 1.
        activity.my_month = monthOfYear;
        activity.my_day = dayOfMonth;
        String sSetDate = activity.formatDate();
        activity.holder.dateText.setText(activity.mContext.getString(R.string.homework_finish_date) + sSetDate);
        // Appending the last second of the day makes the deadline cover the whole chosen day. The
        // send task uses the same suffix.
        String timestamp = AppUtils.toTimestamp(sSetDate + " 23时59分59秒");

        new HomeWorkVideoDetailModifyFinishTimeAsyncTask(activity, timestamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
