/*
 * Loads the full details of one post for TeacherDetailActivity, then starts the first list load.
 * On a worker thread it requests the post and takes the first element of data.resources. From it,
 * it copies the type, description and the forward, collect, comment, like and view counts into
 * activity.entity, plus the current user's collect and like flags. It also records data.total.
 * Back on the UI thread, a total of "0" reveals deleteLayout. Any other total shows the more
 * button, fills the header through teacherData and calls executeDetailTask(0) for the tab chosen
 * by activity.flage.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class TeacherAsyncTask extends AsyncTask<Void, Void, HashMap> {
    final TeacherDetailActivity activity;
    
    TeacherAsyncTask(TeacherDetailActivity activity){
        this.activity = activity;
    }
    @Override
    protected HashMap doInBackground(Void... params) {
        JSONObject response = HttpDao.getTeacherDetail(activity.uid,
                activity.entity.id);
        HashMap resultMap = null;
        if (response != null) {
            resultMap = JsonResultParser.parse(response);
            if ("true".equals((String) resultMap.get("success"))) {

                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONArray resources = data.getJSONArray("resources");
                    
                    // total is stored before resources[0] is read. So an empty resources array,
                    // which makes getJSONObject(0) throw into the catch, still leaves total set. A
                    // missing total reads as 0 and becomes "0".
                    resultMap.put("total", String.valueOf(data.optInt("total")));
                    
                    // Only the first resource is used; any further elements are ignored.
                    JSONObject json = resources.getJSONObject(0);
                    activity.entity.userType = json.optString("ui_type");
                    activity.entity.typeDesc = json.optString("ui_desc");
                    activity.entity.forward = json.optString("r_forward");
                    activity.entity.collection = json.optString("r_collect");
                    activity.entity.comment = json.optString("r_comment");
                    activity.entity.praise = json.optString("r_like");
                    activity.entity.views = json.optString("r_views");
                    activity.entity.isCollect = json.optInt("collect") == 1;    //1为收藏
                    activity.entity.isPraise = json.optInt("like") == 1;       //1为赞
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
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
        if (result != null && "true".equals((String) result.get("success"))) {
            // "0" is the string built in doInBackground, so a zero or missing total takes this
            // branch and no detail list is requested.
            if("0".equals((String) result.get("total"))){
                activity.deleteLayout.setVisibility(View.VISIBLE);
            }else{
                activity.moreText.setVisibility(View.VISIBLE);
                activity.teacherData();
                activity.executeDetailTask(0);
            }
        }
    }

}
