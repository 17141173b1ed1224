package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;

import org.json.JSONObject;

/**
     * 获取点赞数
     */
    class AvActivity$GetLikesAsyncAccessTask extends
            AsyncTask<Void, Void, Integer> {

        final AvActivity activity;

        AvActivity$GetLikesAsyncAccessTask(AvActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays null if the request, the classroom object or the parse fails, so the stored
            // like count is kept.
            Integer likes = null;
            JSONObject result = HttpDao.classRoom(activity.mCourseInfoEntity.uid, activity.mCourseInfoEntity.courseId);
            
            if(result != null) {
                LogUtils.e("AvActivity", "get likes result = " + result.toString());
                if (result.optBoolean("success")) {
                    JSONObject jsonData = result.optJSONObject("data");
                    
                    if(jsonData != null) {
                        try {
                            JSONObject classroom = jsonData.optJSONObject("classroom");
                            
                            if(classroom != null) {
                                // A missing or non-numeric cm_likes makes parseInt throw, and the
                                // catch leaves likes null.
                                likes = Integer.parseInt(classroom.optString("cm_likes"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                    
                }
            }
            return likes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer likes) {
            super.onPostExecute(likes);
            if (likes != null) {
                activity.mCourseInfoEntity.cm_likes = likes;
            }
            //根据点赞数调整点赞按钮图样
            activity.mPraiseNum.setText(activity.mCourseInfoEntity.cm_likes + "");
            // Only the speaker's button changes icon: grey at zero likes, yellow otherwise.
            if (activity.mCourseInfoEntity.bIsSpeaker) {
                if (activity.mCourseInfoEntity.cm_likes == 0) {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_grey, 0, 0);
                } else {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_yellow, 0, 0);
                }
            }
        }
    }
