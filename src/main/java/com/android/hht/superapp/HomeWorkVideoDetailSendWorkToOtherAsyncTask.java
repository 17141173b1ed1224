/*
 * Sends this homework's work_id to the classes picked in SelectClassActivity, with a deadline at
 * the end of the activity's current finish date. A progress dialog is shown before the request and
 * dismissed after it. Success returns RESULT_OK and closes the activity; failure shows a toast and
 * leaves it open.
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

class HomeWorkVideoDetailSendWorkToOtherAsyncTask extends AsyncTask<Void, Void, Boolean>
{

    final HomeWorkVideoDetailActivity activity;
    private String classId;

    public HomeWorkVideoDetailSendWorkToOtherAsyncTask(HomeWorkVideoDetailActivity activity, String classId)
    {
        super();
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        // formatDate reads my_* here on the worker thread. The deadline is therefore the date
        // picked in the dialog or, if none was picked, the stored or current date set in initView.
        JSONObject object = HttpDao.homeworkToOtherClass(activity.mWorkInfoEntity.work_id, classId, AppUtils.toTimestamp(activity.formatDate() + " 23时59分59秒"));

        // A null response counts as failure.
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

            Toast.makeText(activity.mContext, activity.getString(R.string.homeworkVideoSendToOtherSuccess), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        else
        {
            Toast.makeText(activity.mContext, activity.getString(R.string.homeworkVideoSendToOtherFail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        AppUtils.showProgressDialog(activity.mContext, activity.getString(R.string.homeworkVideoSendToOtherDoing));
    }
}
