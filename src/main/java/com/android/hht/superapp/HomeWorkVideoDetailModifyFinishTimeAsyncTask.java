/*
 * Sends a new finish time for this homework entry, identified by wkc_id, to the server in the
 * background. A progress dialog is shown before the request and dismissed afterward. On success
 * the activity gets RESULT_OK and closes. On failure a toast is shown and the screen stays open,
 * with the new date already displayed by the listener.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.json.JsonResult;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

class HomeWorkVideoDetailModifyFinishTimeAsyncTask extends AsyncTask<Void, Void, Boolean>
{
    private String timestamp;
    final HomeWorkVideoDetailActivity activity;

    public HomeWorkVideoDetailModifyFinishTimeAsyncTask(HomeWorkVideoDetailActivity activity, String timestamp)
    {
        super();
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        // timestamp is the value AppUtils.toTimestamp produced from the chosen date at the end of
        // that day.
        JSONObject object = HttpDao.homeworkById(activity.mWorkInfoEntity.wkc_id, timestamp);

        // A null response counts as failure and is not read.
        if ( object == null )
            return false;

        LogUtils.e("HomeWorkVideoDetailActivity", "dev debug ============================= object = " + object.toString());

        return JsonResult.isSuccess(object);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        AppUtils.dismissProgressDialog();

        if ( result )
        {

            Toast.makeText(activity.mContext, activity.getString(R.string.homeworkVideoModifyFinishSuccess), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // An empty intent with RESULT_OK, so a caller that started this screen for a result
            // sees success.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        else
        {
            Toast.makeText(activity.mContext, activity.getString(R.string.homeworkVideoModifyFinishFail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        AppUtils.showProgressDialog(activity.mContext, activity.getString(R.string.homeworkVideoModifyFinishDoing));
    }
}
