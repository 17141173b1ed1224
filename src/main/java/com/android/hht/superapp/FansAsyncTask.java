/*
 * Fetches one page of fans off the UI thread and merges it into the activity's list.
 * doInBackground sends the activity's current ids, type and page to HttpDao and turns each entry
 * of data.resources into a TeacherInfo. onPostExecute then runs on the UI thread and either
 * replaces the adapter's data (page 1) or appends to it (later pages). It enables load-more only
 * when a full page of 20 items came back. The loading indicator shown in onPreExecute is dismissed
 * in onPostExecute.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取粉丝列表数据
 */
class FansAsyncTask extends AsyncTask<Void, Void, Integer> {

	final AllFansActivity activity;
	/**
	 * Stays null when the request fails or is unsuccessful, and onPostExecute then adds nothing to
	 * the adapter.
	 */
	private ArrayList teacherInfoList = null;

	FansAsyncTask(final AllFansActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showLoading(activity.mContext);
	}

	@Override
	protected Integer doInBackground(final Void... params) {

		// Stays 0 on a failed request, which later turns load-more off.
		int count = 0;
		// The page size of 20 passed here must match the threshold checked in onPostExecute.
		JSONObject json = HttpDao.getTeacherData(activity.userUid, activity.uid,
				activity.allType, activity.page, 20, activity.ui_type);

		if (null != json && JsonResultParser.isSuccess(json)) {
			// Page is read again on this background thread, so it must not change while the task
			// runs.
			if (1 == activity.page) {
				teacherInfoList = new ArrayList<Object>();

			} else {

				// Later pages are collected here and appended to the list the adapter already holds
				// on the UI thread, so the items show up without creating a new adapter.
				teacherInfoList = new ArrayList<Object>();
			}
		} else {
			return count;
		}

		try {

			JSONArray dataArr = json.getJSONObject("data").getJSONArray(
					"resources");
			count = dataArr.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = dataArr.getJSONObject(i);
				TeacherInfo teacherInfo = new TeacherInfo();

				String uid = jsonObject.optString("ui_uid");
				String avatar_path = jsonObject.optString("avatar");
				String school_name = jsonObject.optString("school");
				String realname = jsonObject.optString("realname");
				String subject_name = jsonObject.optString("subject");
				String grade_name = jsonObject.optString("grade");
				String user_type = jsonObject.optString("ui_type");
				String user_type_desc = jsonObject.optString("ui_desc");
				// Any follow value other than 1 counts as not followed, including a missing key,
				// because optInt then returns 0.
				boolean isFollow = ((jsonObject.optInt("follow") == 1) ? true : false);
				
				teacherInfo.setUid(uid);
				teacherInfo.setAvatarPath(avatar_path);
				teacherInfo.setTeacherName(realname);
				teacherInfo.setSubjectName(subject_name);
				teacherInfo.setGradeName(grade_name);
				teacherInfo.setSchoolName(school_name);
				teacherInfo.setType(user_type);
				teacherInfo.setTypeDesc(user_type_desc);
				teacherInfo.setFollow(isFollow);
				teacherInfoList.add(teacherInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	protected void onPostExecute(final Integer count) {

		super.onPostExecute(count);
		AppUtils.dismissLoading();

		// The page value is read once more here on the UI thread to decide between replacing and
		// appending.
		if (1 == activity.page) {

			// The first successful load creates the adapter around the new list. Later refreshes
			// keep that adapter and clear and refill its backing list instead.
			if (activity.teacherAdapter == null) {
				if (teacherInfoList != null) {
					activity.teacherAdapter = new TeacherInfoAdapter(
							activity.mContext, teacherInfoList, activity.uid);
					activity.all_fans_list.setAdapter(activity.teacherAdapter);
				}
			} else {
				if (teacherInfoList != null) {
					ArrayList data = (ArrayList) activity.teacherAdapter.getData();
					data.clear();
					data.addAll(teacherInfoList);
				}
				// The list is redrawn even when the refresh failed and the old data was kept.
				activity.teacherAdapter.notifyDataSetChanged();
			}

		} else if (teacherInfoList != null) {
			ArrayList data = (ArrayList) activity.teacherAdapter.getData();
			data.addAll(teacherInfoList);
			activity.teacherAdapter.notifyDataSetChanged();
		}
		// A short page, such as 7 items, means there is no more data, so load-more is turned off.
		// Exactly 20 items leaves it on.
		if (count < 20) {
			activity.all_fans_list.setCanLoadMore(false);
		} else {
			activity.all_fans_list.setCanLoadMore(true);
		}
	}
}
