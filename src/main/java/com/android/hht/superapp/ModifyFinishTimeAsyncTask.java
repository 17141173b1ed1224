/*
 * Sends a new finish-time timestamp for the homework's wkc_id to the server. On success it shows a
 * toast, sets RESULT_OK and finishes the detail screen. A progress dialog with its own message
 * covers the request.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

/** 修改作业的完成时间 */
class ModifyFinishTimeAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private String        timestamp;
    final HomeWorkDetailActivity activity;

    public ModifyFinishTimeAsyncTask(HomeWorkDetailActivity activity, String timestamp) {
        super();
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The timestamp is built by MyOnDateSetListener from the chosen date at 23时59分59秒.
        final JSONObject object = HttpDao.homeworkById(activity.mWorkInfoEntity.wkc_id, this.timestamp);
        if (object == null) {
            // A missing response counts as a failure.
            return false;
        }
        LogUtils.e("HomeWorkDetailActivity", "kxr debug ============================= object = "
                + object.toString());
        // 判断请求是否成功
        // On failure only a toast is shown; the screen stays open.
        return JsonResultParser.isSuccess(object);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        AppUtils.dismissProgress();
        if (result)
        {
            Toast.makeText(activity.mContext, activity.mContext.getString(R.string.changetime_succeed), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            // Finishing delivers RESULT_OK to the caller if it started this screen for a result.
            activity.finish();
        }
        else
        {
            Toast.makeText(activity.mContext, activity.mContext.getString(R.string.changetime_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppUtils.showProgress(activity.mContext, activity.mContext.getString(R.string.home_work_detail_changetime_progress));
    }
}
