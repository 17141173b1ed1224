/*
 * Sends a like request over HTTP for the current course and user. When the response has a true
 * success flag and a data object, it stores the returned like count and flips the liked flag. A
 * null result, a false success flag or a missing data object ends the run without any change.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;

import org.json.JSONObject;

class LikeCourseRunnable implements Runnable {
    final AvActivity activity;

    LikeCourseRunnable(final AvActivity activity) {
        this.activity = activity;
    }

    /**
     * Changes the course entity here and leaves all view updates to the handler through
     * REFRESH_PRAISE.
     */
    @Override
    public void run() {
        JSONObject result = HttpDao.likeClassRoom(activity.mCourseInfoEntity.courseId, activity.mCurUserID);
        if (result != null) {
            LogUtils.e("AvActivity", "lick course result = " + result.toString());
            if (result.optBoolean("success")) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    LogUtils.i("AvActivity", "send priase success");
                    String praise = data.optString("cm_likes");
                    try {
                        // A missing cm_likes comes back from optString as an empty string, which
                        // throws here. The catch then skips both the entity update and the
                        // refresh.
                        int likes = Integer.parseInt(praise);
                        activity.mCourseInfoEntity.cm_likes = likes;

                        // The flag is toggled locally rather than read from the response: 1
                        // becomes 0, and 0 or any other value becomes 1.
                        if (1 == activity.mCourseInfoEntity.crm_like_it) {
                            activity.mCourseInfoEntity.crm_like_it = 0;
                        } else {
                            activity.mCourseInfoEntity.crm_like_it = 1;
                        }

                        activity.mHandler.sendEmptyMessage(AvActivity.REFRESH_PRAISE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
