/*
 * Saves the activity's selected files into the chosen cloud folder in the background. It reads the
 * user id from the UserInfo preferences, and the selection, folder id and source from
 * DownCloudFileActivity. On the UI thread it then shows the server's message and closes the
 * activity on success.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class SaveCloudAsyncTask extends AsyncTask<Void, Void, HashMap> {

	final DownCloudFileActivity activity;

	SaveCloudAsyncTask(DownCloudFileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgress(activity);

	}

	@Override
	protected HashMap doInBackground(Void... arg0) {
		PreferenceStore preferenceStore = new PreferenceStore(activity, "UserInfo");
		String userId = preferenceStore.getString("user_id", null);
		StringBuilder sb = new StringBuilder();
		List<FileInfo> selectSaveFile = activity.adapter.getSelectFiles();
		// With no selection the id list stays empty, and the request is still sent.
		if (selectSaveFile.size() > 0) {
			for (FileInfo fileInfo : selectSaveFile) {
				// Ids are joined with a trailing comma. Ids 12 and 34 give "12,34,".
				sb.append(fileInfo.getId());
				sb.append(",");
			}
		}
		String apiName;
		// from == 1 uses the class API path. Any other value uses the teacher-circle path.
		if (1 == activity.from) {// 课堂
			apiName = "api/classicle/saveToPan";
		} else {
			apiName = "api/teacircle/saveToPan";
		}
		
		JSONObject saveObj = HttpDao.saveFileToCloud(userId, activity.fId, sb.toString(), apiName);
		// Stays null when the request returns nothing, and onPostExecute then shows http_error.
		HashMap saveRet = null;
		if (saveObj != null) {
			saveRet = JsonResultParser.parseResult(saveObj);
		}

		return saveRet;
	}

	@Override
	protected void onPostExecute(HashMap result) {
		super.onPostExecute(result);
		AppUtils.dismissProgress();// 去掉进度条
		if (result != null) {
			String success = (String) result.get("success");
			String msg = (String) result.get("message");
			// success is compared as the string "true". Either way the server's message is shown.
			if ("true".equals(success)) {
				AppUtils.showToast(activity, msg);
				activity.finish();

			} else {
				AppUtils.showToast(activity, msg);
			}
		} else {
			AppUtils.showToast(activity, R.string.http_error);
		}

	}

}
