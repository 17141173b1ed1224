/*
 * Loads the signed-in user's classes in the background and appends one ClassInfo per returned
 * entry to the activity's mClassInfoList. Back on the main thread, it takes the first class's ID
 * as the default for mStrSelectClassID. The user id comes from the "UserInfo" preferences. The
 * result list is later handed to SelectClassActivity when the homework is sent to other classes.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

class GetClassInfokAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

	final HomeWorkDetailActivity activity;
	GetClassInfokAsyncAccessTask(HomeWorkDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 获取存储在SP中的本地用户信息
		PreferenceStore userPreferences = new PreferenceStore(activity.mContext, "UserInfo");
		String strUid = userPreferences.getString("user_id", null);

		JSONObject jsonObject = null;
		try {
			jsonObject = HttpDao.getClassinfo(strUid, "1");

			if(jsonObject != null)
			{
				// 验证请求是否成功
				boolean isSuccess = JsonResultParser.isSuccess(jsonObject);
				if(!isSuccess)
				{
					return false;
				}
					
				// 获取返回中的班级信息
				JSONArray classArray = jsonObject.getJSONArray("data");
				// getJSONArray throws when "data" is missing or not an array. The catch below
				// handles that, and the result then depends only on the list size.
				if(classArray == null)
				{
					return false;
				}
					
				for(int i = 0; i < classArray.length(); i++)
				{
					JSONObject classInfo = classArray.getJSONObject(i);
					ClassInfo classInfoObject = new ClassInfo(classInfo.optString("uid"),
							                                  classInfo.optString("class_id"),
							                                  classInfo.optString("class_name"),
							                                  classInfo.optString("class_years"),
							                                  classInfo.optString("school_id"),
							                                  classInfo.optString("s_name"));
					activity.mClassInfoList.add(classInfoObject);
				}
				
			}
			else
			{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Success means at least one class is in the list. A parse error after some entries still
		// returns true, and a successful reply with an empty array returns false.
		return (activity.mClassInfoList.size() == 0) ? false : true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			// 显示获取到的信息
			ClassInfo classObject = (ClassInfo) activity.mClassInfoList.get(0);
			if(!TextUtils.isEmpty(classObject.getClassName()))
			{
				// This ID is passed to SelectClassActivity as the class already chosen. It stays
				// null when the first class has an empty name.
				activity.mStrSelectClassID = classObject.getClassID();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
