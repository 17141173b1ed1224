package com.android.hht.superapp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

/**
 * Closes the course on the server behind a progress dialog. On success it flags the course list
 * for refresh and shows the host close dialog.
 */
class AvActivity$CloseCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean>
{
  final AvActivity this$0;
  private String courseId = null;

  public AvActivity$CloseCourseAsyncAccessTask(AvActivity activity, String courseId) {
    this.this$0 = activity;
    this.courseId = courseId;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    AppUtils.showProgressDialog(this.this$0.mContext, this.this$0.mContext.getString(2131231756));
  }

  @Override
  protected Boolean doInBackground(Void[] params)
  {
    boolean success = false;
    JSONObject result = HttpDao.closeClassRoom(this.courseId);
    // A null response, or a "success" field that is missing or false, counts as failure.
    if (result == null)
      success = false;
    else {
      LogUtils.e("AvActivity", "close course result = " + result.toString());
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
      Toast.makeText(this.this$0.mContext, this.this$0.mContext.getString(2131231757), 0).show();
      Session.getSession().put("isUpdateCourseList", Boolean.valueOf(true));

      this.this$0.hostCloseAlertDialog();
    } else {
      Toast.makeText(this.this$0.mContext, this.this$0.mContext.getString(2131231758), 0).show();
    }
  }
}
