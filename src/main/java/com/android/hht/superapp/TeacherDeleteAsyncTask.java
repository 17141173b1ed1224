/*
 * Deletes the post shown by TeacherDetailActivity; it is started from the delete item of that
 * activity's more menu. The request runs on a worker thread between the shared loading indicator
 * calls, and the server message is shown as a toast. Only when success is "true" does it raise the
 * Session update flag and close the activity. A null result shows the generic failure toast.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

class TeacherDeleteAsyncTask extends AsyncTask<Void, Void, HashMap> {
    final TeacherDetailActivity activity;
    
    TeacherDeleteAsyncTask(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected HashMap doInBackground(Void... params) {
        JSONObject response = HttpDao.teacherDelete(activity.uid,
                activity.entity.id);
        HashMap resultMap = null;
        if (response != null) {
            resultMap = JsonResultParser.parse(response);
        }
        return resultMap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppUtils.showLoading(activity);
    }

    @Override
    protected void onPostExecute(HashMap result) {
        super.onPostExecute(result);
        AppUtils.hideLoading();
        if(result != null){
            String success = (String) result.get("success");
            String message = (String) result.get("message");
            
            AppUtils.showToast(activity, message);
            if ("true".equals(success)) {
                // The flag is written before finish(), so it is already in the shared Session when
                // the activity closes.
                Session.getSession().put("isUpdateTeacherList", true);
                activity.finish();
            }
        } else{
            AppUtils.showToast(activity, R.string.tips_fail);
        }
    }
    
    
}
