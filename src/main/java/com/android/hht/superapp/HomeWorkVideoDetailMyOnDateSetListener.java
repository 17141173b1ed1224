package com.android.hht.superapp;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.widget.DatePicker;

import com.android.hht.superproject.util.AppUtils;

/**
 * Stores the picked date on the activity and sends it to the server as the new finish time.
 */
class HomeWorkVideoDetailMyOnDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final HomeWorkVideoDetailActivity activity;
    HomeWorkVideoDetailMyOnDateSetListener(HomeWorkVideoDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3)
    {
        activity.my_year = arg1;
        // arg2 is the zero-based month and is stored unchanged. formatDate() adds 1.
        activity.my_month = arg2;
        activity.my_day = arg3;
        String sSetDate = activity.formatDate();
        // The label is updated before the request runs, so it shows the new date even if the
        // request fails.
        activity.holder.dateText.setText(activity.mContext.getString(R.string.homework_finish_date) + sSetDate);
        String timestamp = AppUtils.toTimestamp(sSetDate + " 23时59分59秒");

        new HomeWorkVideoDetailModifyFinishTimeAsyncTask(activity, timestamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
