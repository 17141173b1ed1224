/*
 * Fetches one 20-row page of the list for TeacherDetailActivity's selected tab and appends it.
 * doInBackground reads activity.flage and activity.pageNum when it runs and picks the forward,
 * collect, comment or praise request. parseObject turns data.resources into TeacherRoundEntity
 * rows in pageList and returns data.total. onPostExecute, on the UI thread, appends the rows to
 * activity.entityList and updates the tab's header count. It also switches load-more on or off
 * from the total and creates or refreshes the adapter.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.adapter.TeacherDetailAdapter;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class TeacherDetailAsyncTask extends AsyncTask<Void, Void, HashMap> {
    final TeacherDetailActivity activity;
    /**
     * Filled on the worker thread and read by onPostExecute; stays null when parsing fails, so
     * nothing is appended.
     */
    private ArrayList pageList;
    
    TeacherDetailAsyncTask(TeacherDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected HashMap doInBackground(Void... params) {
        JSONObject response = null;
        // A flage outside 0 to 3 sends no request, so the result stays null and the failure toast
        // is shown.
        switch (activity.flage) {
        case 0:
            response = HttpDao.getTeacherForward(activity.entity.id,
                    activity.pageNum, 20);
            break;
        case 1:
            response = HttpDao.getTeacherCollect(activity.entity.id,
                    activity.pageNum, 20);
            break;
        case 2:
            response = HttpDao.getTeacherComment(activity.entity.id,
                    activity.pageNum, 20);
            break;
        case 3:
            response = HttpDao.getTeacherPraise(activity.entity.id,
                    activity.pageNum, 20);
            break;
        }
        HashMap resultMap = null;
        if (response != null) {
            resultMap = JsonResultParser.parse(response);
            if ("true".equals((String) resultMap.get("success"))) {
                // The total string from parseObject is stored under "total". It stays null when
                // data or resources could not be read, and onPostExecute then turns load-more off.
                resultMap.put("total", parseObject(response));
            }
        }
        return resultMap;
    }

    private String parseObject(JSONObject json){
        String totalCount = null;
        ArrayList list = new ArrayList<TeacherRoundEntity>();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray resources = data.getJSONArray("resources");
            totalCount = data.optString("total");
            TeacherRoundEntity entity;
            int len = resources.length();
            for (int i = 0; i < len; i++) {
                JSONObject entitJson = resources.getJSONObject(i);
                entity = new TeacherRoundEntity();
                // Each tab uses its own key prefix for uid, id and time. Only forward rows and
                // comment rows carry content, and only comment rows carry the parent author's
                // name.
                switch(activity.flage){
                case 0:
                    entity.uid = entitJson.optString("r_uid");
                    entity.id = entitJson.optString("r_id");
                    // Appending three zeros scales the server time value by 1000 before
                    // formatting, for example "123" becomes "123000".
                    entity.time = AppUtils.formatTime(entitJson
                            .optString("r_time") + "000");
                    entity.content = entitJson.optString("r_content");
                    break;
                case 1:
                    entity.uid = entitJson.optString("uc_uid");
                    entity.id = entitJson.optString("uc_id");
                    entity.time = AppUtils.formatTime(entitJson
                            .optString("uc_time") + "000");
                    break;
                case 2:
                    entity.uid = entitJson.optString("c_uid");
                    entity.id = entitJson.optString("c_id");
                    entity.time = AppUtils.formatTime(entitJson
                            .optString("c_date") + "000");
                    entity.content = entitJson.optString("c_comment");
                    entity.parentName = entitJson.optString("parent_realname");
                    break;
                case 3:
                    entity.uid = entitJson.optString("ua_uid");
                    entity.id = entitJson.optString("ua_id");
                    entity.time = AppUtils.formatTime(entitJson
                            .optString("ua_time") + "000");
                    break;
                }
                
                // The author fields use the same keys for all four tabs.
                entity.name = entitJson.optString("realname");
                entity.school = entitJson.optString("school");
                entity.subject = entitJson.optString("subject");
                entity.grade = entitJson.optString("grade");
                entity.iconPath = entitJson.optString("avatar");
                entity.userType = entitJson.optString("ui_type");

                list.add(entity);
            }
            // Appended to entityList on the main thread in onPostExecute.
            pageList = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }
    
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppUtils.showLoading(activity);
    }

    protected void onPostExecute(HashMap result) {
        super.onPostExecute(result);
        AppUtils.hideLoading();
        if (result != null) {

            String success = (String) result.get("success");
            String message = (String) result.get("message");

            if ("true".equals(success)) {
                String total = (String) result.get("total");
                if (pageList != null) {
                    activity.entityList.addAll(pageList);
                }
                activity.setHeadData(total);
                // Load-more stays enabled while fewer rows than the overall total are loaded.
                if (total == null || activity.entityList.size() >= Integer.valueOf(total)) {
                    activity.dataListView.setCanLoadMore(false);
                } else{
                    activity.dataListView.setCanLoadMore(true);
                }
                
                // The first successful load attaches an adapter over entityList; later loads only
                // notify it, since it wraps the same list object.
                if(activity.adapter == null){
                    activity.adapter = new TeacherDetailAdapter(activity, activity.entityList);
                    activity.dataListView.setAdapter(activity.adapter);
                } else{
                    activity.adapter.notifyDataSetChanged();
                }
            } else{
                AppUtils.showToast(activity, message);
            }
        } else{
            // The first time a load fails or returns nothing, an empty adapter is attached so the
            // list and its header still appear.
            if(activity.isFrist){
                activity.isFrist = false;
                activity.adapter = new TeacherDetailAdapter(activity, activity.entityList);
                activity.dataListView.setAdapter(activity.adapter);
            }
            AppUtils.showToast(activity, R.string.tips_fail);
        }

    }
    

}
