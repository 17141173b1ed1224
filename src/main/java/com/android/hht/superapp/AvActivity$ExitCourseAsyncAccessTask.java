package com.android.hht.superapp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/**
 * Leaves the course on the server for the stored user. On success it shows the member close
 * dialog.
 */
class AvActivity$ExitCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean>
{
  final AvActivity this$0;
  private String courseId = null;

  public AvActivity$ExitCourseAsyncAccessTask(AvActivity activity, String courseId) {
    this.this$0 = activity;
    this.courseId = courseId;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    AppUtils.showProgressDialog(this.this$0.mContext, this.this$0.mContext.getString(2131231759));
  }

  @Override
  protected Boolean doInBackground(Void[] params)
  {
    boolean success = false;
    PreferenceStore userInfoStore = new PreferenceStore(this.this$0.mContext, "UserInfo");
    String userIdKey = "user_id";
    String userId = null;
    // The user id comes from the "UserInfo" preferences. A missing key gives null, which is sent
    // as the user id.
    String storedUserId = userInfoStore.getString(userIdKey, userId);
    JSONObject result = HttpDao.quitClassRoom(this.courseId, storedUserId);
    // A null response, or a "success" field that is missing or false, counts as failure.
    if (result == null)
      success = false;
    else {
      LogUtils.e("AvActivity", "exit course result = " + result.toString());
      JSONObject resultJson = result;
      String successKey = "success";
      success = resultJson.optBoolean(successKey);
    }
    return Boolean.valueOf(success);
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    super.onPostExecute(success);
    AppUtils.dismissProgressDialog();
    if (success.booleanValue())
    {
      // Unlike closing, leaving does not set the isUpdateCourseList flag.
      this.this$0.memberCloseAlertDialog();
    }
    else
      Toast.makeText(this.this$0.mContext, this.this$0.mContext.getString(2131231761), 0).show();
  }
}
