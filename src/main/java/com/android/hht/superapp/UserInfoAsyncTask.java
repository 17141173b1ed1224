/*
 * One task that serves two screens: built with AccountSecurityActivity it refreshes the user's
 * mobile number, and built with PerfectSchoolActivity it fetches the default school name. Each
 * constructor sets one activity field and nulls the other, and doInBackground and onPostExecute
 * check schoolActivity to pick the matching private pair. Both paths save their result into the
 * UserInfo preferences only when the reply's success value is "true".
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoAsyncTask extends
		AsyncTask<Void, Void, HashMap<String, String>> {
	final AccountSecurityActivity activity;

	UserInfoAsyncTask(AccountSecurityActivity activity) {
		super();
		this.activity = activity;
		schoolActivity = null;
	}

	protected HashMap<String, String> doInBackground(Void[] params) {
		// A non-null schoolActivity means the school constructor was used.
		if (schoolActivity != null) {
			return doInBackground(schoolActivity, params);
		}
		HashMap<String, String> map = null;
		try {

			JSONObject obj = HttpDao.getUserInfo(activity.user_uid);
			// map is set before data is read, so if getJSONObject throws because data is missing,
			// the map is still returned and mobile keeps its earlier value.
			map = JsonResultParser.parseToMap(obj);
			if (obj != null) {
				JSONObject data = obj.getJSONObject("data");
				// Written on the background thread and read in onPostExecute to update the label
				// and preferences.
				activity.mobile = data.optString("mobile");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	protected void onPreExecute() {
	}

	protected void onPostExecute(HashMap<String, String> result) {
		if (schoolActivity != null) {
			onPostExecute(schoolActivity, result);
			return;
		}
		if (result == null) {
			return;
		}
		String success = result.get("success");
		String msg = result.get("message");

		// On success the label and the stored mobile both take activity.mobile; otherwise the
		// server message is shown.
		if ("true".equals(success)) {
			activity.tv_phone.setText(activity.mobile);
			PreferenceStore prefStore = new PreferenceStore(activity.mContext,
					"UserInfo");
			prefStore.putString("mobile",
					activity.mobile);
			prefStore.commit();
		} else { 
			AppUtils.showToast(activity.mContext, msg);
		}
	}

	//获取默认学校名称
	final PerfectSchoolActivity schoolActivity;

	UserInfoAsyncTask(PerfectSchoolActivity activity) {
		this.activity = null;
		schoolActivity = activity;
	}

	/**
	 * Set in the background step and read afterwards in onPostExecute; it stays null when the
	 * reply has no data.myinfo object.
	 */
	private String defaultSchoolName;

	private HashMap doInBackground(PerfectSchoolActivity activity, Void... params) {
		JSONObject dojoin = HttpDao.teacherInfodxx(activity.user_id);
		HashMap maps = null;
		if (dojoin != null) {
			maps = JsonResultParser.parseMap(dojoin);
			JSONObject data = dojoin.optJSONObject("data");
			// Missing data or myinfo objects are tolerated, and the name is then left unset.
			JSONObject myinfo = data == null ? null : data.optJSONObject("myinfo");
			if (myinfo != null) {
				defaultSchoolName = myinfo.optString("defaultSchoolName");
			}
		}

		return maps;
	}

	private void onPostExecute(PerfectSchoolActivity activity, HashMap maps) {
		if (null != maps) {
			String success = (String) maps.get("success");
			String message = (String) maps.get("message");
			// A null map or any success value other than "true" stores nothing and shows no
			// message.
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
