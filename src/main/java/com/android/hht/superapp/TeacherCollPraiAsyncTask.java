/*
 * Toggles the current user's collect (parameter 0) or praise (parameter 1) state on the post held
 * by TeacherDetailActivity. doInBackground picks the undo or the do request from the entity's
 * current isCollect or isPraise flag. It keeps the parameter in cpFlage, which onPostExecute reads
 * to know which counter to change. On success the flag is flipped and the counter string moves by
 * one and is redrawn. The tab list is reloaded from page 1 when the affected list is the one
 * showing.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

class TeacherCollPraiAsyncTask extends AsyncTask<Integer, Void, HashMap> {
    final TeacherDetailActivity activity;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only after
     * doInBackground returns, so the value is assigned by then.
     */
    private int cpFlage;
    
    TeacherCollPraiAsyncTask(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected HashMap doInBackground(Integer... params) {
        cpFlage = params[0];
        JSONObject response = null;
        // Any parameter other than 0 or 1 leaves response null, so the task returns null and
        // onPostExecute shows the generic failure toast.
        if(cpFlage == 0){
            if (activity.entity.isCollect) {
                response = HttpDao.teacherUnCollection(activity.uid,
                        activity.entity.id);
            } else {
                response = HttpDao.teacherCollection(activity.uid,
                        activity.entity.id);
            }
        } else if(1 == cpFlage){
            if (activity.entity.isPraise) {
                response = HttpDao.teacherUnPraise(activity.uid,
                        activity.entity.id);
            } else {
                response = HttpDao.teacherPraise(activity.uid,
                        activity.entity.id);
            }
        }
        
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
                if(cpFlage == 0){
                    // The flag still holds the state from before the request, so it decides which
                    // way the counter moves. For example, isCollect false with collection "5" ends
                    // as isCollect true with collection "6". collection must be a decimal integer
                    // string for Integer.valueOf.
                    if (activity.entity.isCollect) {
                        activity.entity.isCollect = false;
                        activity.entity.collection = String.valueOf(Integer
                                .valueOf(activity.entity.collection) - 1);
                    } else {
                        activity.entity.isCollect = true;
                        activity.entity.collection = String.valueOf(Integer
                                .valueOf(activity.entity.collection) + 1);
                    }
                    activity.headCollection.setText(String.format(activity.getResources().getString(
                            R.string.collection_num), activity.entity.collection));
                    
                    // Tab 1 is the list TeacherDetailAsyncTask fetches with getTeacherCollect.
                    // While it is showing it is refetched from page 1; other tabs only get the new
                    // header count.
                    if(1 == activity.flage){
                        activity.pageNum = 1;
                        activity.executeDetailTask(0);
                    }
                } else if(1 == cpFlage){
                    // Same rule as for collect: praise "2" with isPraise true becomes "1" and
                    // isPraise false.
                    if (activity.entity.isPraise) {
                        activity.entity.isPraise = false;
                        activity.entity.praise = String.valueOf(Integer
                                .valueOf(activity.entity.praise) - 1);
                    } else {
                        activity.entity.isPraise = true;
                        activity.entity.praise = String.valueOf(Integer
                                .valueOf(activity.entity.praise) + 1);
                    }
                    
                    activity.headPraise.setText(String.format(activity.getResources().getString(
                            R.string.praise_num), activity.entity.praise));
                    
                    if(3 == activity.flage){
                        activity.pageNum = 1;
                        activity.executeDetailTask(0);
                    }
                }
            }
            // The Session flag is raised for every parsed response, whether or not success was
            // "true"; a null result skips it.
            Session.getSession().put("isUpdateTeacherList", true);
        } else{
            AppUtils.showToast(activity, R.string.tips_fail);
        }
    }
    
    
}
