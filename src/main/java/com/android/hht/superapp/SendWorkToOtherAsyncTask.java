/*
 * Sends the homework, by work_id, to the class picked in SelectClassActivity, with a finish time
 * at 23时59分59秒 of the activity's current date. On success it shows a toast, sets RESULT_OK and
 * finishes the detail screen; otherwise it shows a failure toast. A progress dialog covers the
 * request.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

class SendWorkToOtherAsyncTask extends AsyncTask<Void, Void, Boolean> {

	final HomeWorkDetailActivity activity;
	private String classId;
	public SendWorkToOtherAsyncTask(HomeWorkDetailActivity activity,
			String selectedID) {
		super();
		this.activity = activity;
		this.classId = selectedID;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// formatDate reads the activity's my_year, my_month and my_day from this worker thread.
		String date=this.activity.formatDate();

		String timestamp = AppUtils.formatTimestamp(date+" 23时59分59秒");
		// This request uses work_id, while the other tasks use wkc_id.
		final JSONObject object = HttpDao.homeworkToOtherClass(activity.mWorkInfoEntity.work_id, this.classId, timestamp);
		if (object == null) {
			// A missing response leads to the failure toast.
			return false;
		}
		LogUtils.e("HomeWorkDetailActivity", "kxr debug ============================= object = "
				+ object.toString());
		// 判断请求是否成功
		return JsonResultParser.isSuccess(object);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		AppUtils.dismissProgress();
		if(result)
		{
			Toast.makeText(activity.mContext, activity.mContext.getString(R.string.send_other_class_succeed), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
		else
		{
			Toast.makeText(activity.mContext, activity.mContext.getString(R.string.send_other_class_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgress(activity.mContext, activity.mContext.getString(R.string.home_work_detail_sendtoother_progress));
	}
}
