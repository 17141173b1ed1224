/*
 * Fetches the names of students who have not submitted the homework and joins them into one
 * string. The string goes to showUnSubmitInfo, which hides the text view when it is empty. A
 * progress dialog covers the request.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetWorkUnSubmitInfoAsyncTask extends AsyncTask<Void, Void, String> {

	final HomeWorkDetailActivity activity;
	GetWorkUnSubmitInfoAsyncTask(HomeWorkDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		// 查询未提交作业的学生列表
		final JSONObject object = HttpDao.notCommitStudent(activity.mWorkInfoEntity.wkc_id);
		if (object == null)
		{
			// A missing response yields "", so the unsubmitted view is shown with its text hidden.
			return "";
		}

		// 判断请求是否成功
		final boolean isSuccess = JsonResultParser.isSuccess(object);
		LogUtils.e("HomeWorkDetailActivity", "kxr debug ============================= object = " + object.toString());
		if (isSuccess)
		{
			try {
				// 未提交作业人员信息
				JSONArray submitInfoArray = object.getJSONArray("data");
				// One element per student; their "realname"s are joined with ", ". An empty array
				// gives "".
				String names = "";
				for (int i = 0; i < submitInfoArray.length(); i++)
				{
					if (i > 0)
					{
						names += ", ";
					}
					JSONObject unSubmitInfoObject = submitInfoArray.getJSONObject(i);
					names += unSubmitInfoObject.optString("realname");
				}
				return names;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on a failed request or a parse error; both display as an empty list.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		AppUtils.dismissProgress();

		// Requires mSubmitInfoView[1], which showWorkSubmitInfo(1) inflates before starting this
		// task.
		activity.showUnSubmitInfo(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgress(activity);
	}
}
