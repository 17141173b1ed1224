/*
 * Fetches the students who submitted the homework in normal (non preview-review) mode. For each
 * student it builds a SubmitWorkInfoEntity, including that student's files and recording lengths,
 * and appends it to the activity's list. onPostExecute then renders the list with showSubmitInfo.
 * A progress dialog covers the request.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetWorkSubmitInfoAsyncTask extends AsyncTask<Void, Void, Void> {

	final HomeWorkDetailActivity activity;
	GetWorkSubmitInfoAsyncTask(HomeWorkDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 查询提交作业的学生列表
		final JSONObject object = HttpDao.commitHomework(activity.mWorkInfoEntity.wkc_id);
		if (object != null)
		{
			// 判断请求是否成功
			final boolean isSuccess = JsonResultParser.isSuccess(object);
			LogUtils.e("HomeWorkDetailActivity", "kxr debug ============================= object = " + object.toString());
			if (isSuccess)
			{
				try {
					// 已提交作业人员信息
					JSONArray submitInfoArray = object.getJSONArray("data");
					// getJSONArray throws rather than returning null. The JSONException is caught,
					// and entries added before the error stay in the list.
					if(submitInfoArray != null)
					{
						for (int j = 0; j < submitInfoArray.length(); j++)
						{
							JSONObject submitInfoObject = submitInfoArray.getJSONObject(j);
							SubmitWorkInfoEntity workInfo = new SubmitWorkInfoEntity();
							workInfo.studentUid = submitInfoObject.optString("uid");
							workInfo.strAvatar = submitInfoObject.optString("avatar");
							workInfo.strRealname = submitInfoObject.optString("realname");
							workInfo.strSubmitTime = submitInfoObject.optString("re_create");
							JSONArray imgUrls = submitInfoObject.optJSONArray("files");
							if (imgUrls != null)
							{
								workInfo.recordTime = new ArrayList<Integer>();
								workInfo.strFilePath = new ArrayList<String>();
								for (int indexFile = 0; indexFile < imgUrls.length(); indexFile++)
								{
									JSONObject fileObject = imgUrls.getJSONObject(indexFile);
									// Each file is stored as path and URL joined by "_", the same
									// directory_url form that onActivityResult splits at the first
									// underscore for homework attachments.
									String strFilePath = fileObject.optString("hwf_path") + "_" + fileObject.optString("hwf_url");
									// recordTime and strFilePath are parallel lists, so index i of
									// each describes the same file. A missing "hwf_length" gives
									// 0.
									workInfo.recordTime.add(fileObject.optInt("hwf_length"));
									workInfo.strFilePath.add(strFilePath);
								}
							}
							activity.mSubmitWorkInfoEntityList.add(workInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The result is unused. onPostExecute renders in every case, so a failed request shows
		// whatever the list already holds.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		AppUtils.dismissProgress();
		// Requires mSubmitInfoView[0] to exist; showWorkSubmitInfo(0) inflates it before starting
		// this task.
		activity.showSubmitInfo();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgress(activity);
	}
}
