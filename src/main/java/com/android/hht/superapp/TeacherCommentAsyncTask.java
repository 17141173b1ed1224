/*
 * Posts a reply to the comment chosen in TeacherDetailActivity.onItemClick. It uses activity.cid
 * as the target and the single parameter as the text. On success it closes the reply popup. It
 * then either reloads the comment tab from page 1, when that tab is showing, or just increments
 * the header comment count.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

class TeacherCommentAsyncTask extends AsyncTask<String, Void, HashMap> {
    final TeacherDetailActivity activity;
    
    TeacherCommentAsyncTask(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected HashMap doInBackground(String... params) {
        // params[0] is the trimmed, non-empty text checked by executeCommentTask; cid is the id of
        // the comment row tapped last.
        JSONObject response = HttpDao.teacherReComment(activity.uid,
                activity.entity.id, activity.cid, params[0]);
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
                if (activity.reCommentWindow != null
                        && activity.reCommentWindow.isShowing()) {
                    activity.reCommentWindow.dismiss();
                }
                
                // When the comment tab (flage 2) is visible, reloading from page 1 brings in the
                // new reply. The server's total then reaches the header through setHeadData, so
                // the local counter is not incremented as well.
                if(2 == activity.flage){
                    activity.pageNum = 1;
                    activity.executeDetailTask(0);
                } else{
                    activity.entity.comment = String.valueOf(Integer
                            .valueOf(activity.entity.comment) + 1);
                    activity.headComment.setText(String.format(activity.getResources().getString(
                        R.string.comment_num), activity.entity.comment));
                }
            }
            // As in the collect and praise task, the Session flag is raised for every parsed
            // response.
            Session.getSession().put("isUpdateTeacherList", true);
        } else{
            AppUtils.showToast(activity, R.string.tips_fail);
        }
    }
    
    
}
