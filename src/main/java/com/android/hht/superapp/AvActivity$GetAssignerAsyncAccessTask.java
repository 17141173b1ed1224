package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the course's members into courseInfoEntity.list. The course info is then shown whatever
 * the result.
 */
class AvActivity$GetAssignerAsyncAccessTask extends AsyncTask<Void, Void, Boolean>
{
  final AvActivity this$0;
  private CourseInfoEntity courseInfoEntity = null;

  public AvActivity$GetAssignerAsyncAccessTask(AvActivity activity, CourseInfoEntity courseInfoEntity)
  {
    this.this$0 = activity;
    this.courseInfoEntity = courseInfoEntity;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    AppUtils.showProgressDialog(this.this$0.mContext, this.this$0.mContext.getString(2131231745));
  }

  @Override
  protected Boolean doInBackground(Void[] params)
  {
    boolean success = false;
    String uid = this.courseInfoEntity.uid;
    JSONObject result = HttpDao.classRoom(uid, this.courseInfoEntity.courseId);
    if (result == null)
      success = false;
    else {
      LogUtils.e("AvActivity", "get assigner result = " + result.toString());
      JSONObject resultJson = result;
      String successKey = "success";
      success = resultJson.optBoolean(successKey);
      if (success) {
        JSONObject response = result;
        String dataKey = "data";
        JSONObject data = response.optJSONObject(dataKey);
        // A missing "data" object still returns success, with the list left untouched.
        if (data != null)
          try
          {
            JSONObject dataJson = data;
            String membersKey = "members";
            // getJSONArray throws when "members" is absent. The catch keeps success true, and
            // members parsed before a failing entry stay in the list.
            JSONArray members = dataJson.getJSONArray(membersKey);
            if (members != null)
            {
              JSONArray memberArray = members;
              int count = memberArray.length();
              // The list is replaced only when there is at least one member. An empty array keeps
              // the earlier list, which may be null.
              if (count > 0)
                this.courseInfoEntity.list = new ArrayList();
              for (int j = 0; j < count; j++)
              {
                JSONArray memberList = members;
                int index = j;
                JSONObject member = memberList.getJSONObject(index);
                IMAddressEntity entity = new IMAddressEntity();
                JSONObject uidSource = member;
                String uidKey = "uid";
                // optString turns missing fields into empty strings.
                String memberUid = uidSource.optString(uidKey);
                entity.uid = memberUid;
                JSONObject realNameSource = member;
                String realNameKey = "realname";
                String realName = realNameSource.optString(realNameKey);
                entity.strRealName = realName;
                JSONObject imSignSource = member;
                String imSignKey = "imsign";
                String imSign = imSignSource.optString(imSignKey);
                entity.strIMSign = imSign;
                JSONObject avatarSource = member;
                String avatarKey = "avatar";
                String avatarUrl = avatarSource.optString(avatarKey);
                entity.url = avatarUrl;
                this.courseInfoEntity.list.add(entity);
              }
            }
          } catch (Exception exception) {
            exception.printStackTrace();
          }
      }
    }
    return Boolean.valueOf(success);
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    super.onPostExecute(success);
    AppUtils.dismissProgressDialog();
    // Also runs on failure, so the screen shows whatever list the entity already held.
    this.this$0.showCourseInfo(this.courseInfoEntity);
  }
}
