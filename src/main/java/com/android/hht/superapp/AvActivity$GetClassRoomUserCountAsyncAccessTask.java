package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Counts the members of the current course's classroom off the UI thread and shows the number on
 * the member list button.
 */
class AvActivity$GetClassRoomUserCountAsyncAccessTask extends
            AsyncTask<Void, Void, Integer> {

        final AvActivity activity;

        AvActivity$GetClassRoomUserCountAsyncAccessTask(AvActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays null on any failed or malformed response, so onPostExecute keeps the
            // previously stored number.
            Integer count = null;
            JSONObject result = HttpDao.getClassRoomUserList(activity.mCourseInfoEntity.courseId);
            
            if(result != null) {
                LogUtils.e("AvActivity", "get assigner result = " + result.toString());
                if (result.optBoolean("success")) {
                    JSONObject jsonData = result.optJSONObject("data");
                    
                    if(jsonData != null) {
                        try {
                            // getJSONArray throws when "members" is absent, and the catch leaves
                            // count null.
                            JSONArray array = jsonData.getJSONArray("members");
                            
                            if(array != null) {
                                count = Integer.valueOf(array.length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return count;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            if (count != null) {
                activity.mCourseInfoEntity.number = count + "";
            }
            // Runs even when count is null, re-showing the stored number.
            activity.mMemberListButton.setText(activity.mCourseInfoEntity.number);
        }
        
    }
