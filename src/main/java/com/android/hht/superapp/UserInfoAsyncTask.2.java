package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.json.JsonResultParser;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.HashMap;

import org.json.JSONObject;

//获取默认学校名称
class UserInfoAsyncTask extends AsyncTask<Void, Void, HashMap> {

	final PerfectSchoolActivity activity;

	UserInfoAsyncTask(PerfectSchoolActivity activity) {
		this.activity = activity;
	}

	private String defaultSchoolName;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected HashMap doInBackground(Void... params) {
		JSONObject dojoin = HttpDao.teacherInfodxx(activity.user_id);
		HashMap maps = null;
		if (dojoin != null) {
			maps = JsonResultParser.parseMap(dojoin);
			JSONObject data = dojoin.optJSONObject("data");
			JSONObject myinfo = data.optJSONObject("myinfo");
			defaultSchoolName = myinfo.optString("defaultSchoolName");
		}

		return maps;
	}

	@Override
	protected void onPostExecute(HashMap maps) {
		if (null != maps) {
			String success = (String) maps.get("success");
			String message = (String) maps.get("message");
			if ("true".equals(success)) {

				PreferenceStore userInfoStore = new PreferenceStore(
						activity.mContext, "UserInfo");
				userInfoStore
						.putString("defaultSchoolName", defaultSchoolName);
				userInfoStore.commit();
			}
		}
	}

}
