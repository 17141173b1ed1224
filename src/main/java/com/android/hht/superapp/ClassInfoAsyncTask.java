/*
 * Loads the current user's class list off the main thread and shows it in MyClassActivity.
 * onPreExecute shows a loading dialog. doInBackground fetches the JSON for activity.user_uid and
 * turns each entry of "data" into a MyClassInfo. onPostExecute dismisses the dialog, refills
 * activity.myClass and switches between the list and the empty view. The task reads and writes the
 * activity's package-private fields directly.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.adapter.MyClassListAdapter;
import com.android.hht.superapp.entity.MyClassInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClassInfoAsyncTask extends AsyncTask<Void, Void, ArrayList> {
	final MyClassActivity activity;

	ClassInfoAsyncTask(MyClassActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		ArrayList list = new ArrayList();
		JSONObject json = HttpDao.getClassinfo(activity.user_uid);
		// A null reply, or one that JsonResultParser does not accept as a success, yields an empty
		// list, which onPostExecute shows as the empty view.
		if (json == null || !JsonResultParser.isSuccess(json)) {
			return list;
		} else {
			try {
				JSONArray jsonArray = (JSONArray) json.get("data");
				JSONObject myclassObject;
				String class_student = "0";
				int len = jsonArray.length();
				// getString throws JSONException for a missing key, which ends the loop. Entries
				// added before that stay in the list, so a bad third entry still leaves two
				// classes shown.
				for (int i = 0; i < len; i++) {
					myclassObject = (JSONObject) jsonArray.get(i);
					String class_id = myclassObject.getString("class_id");
					String class_name = myclassObject.getString("class_name");
					class_student = myclassObject.getString("studentcnt");
					String class_validkey = myclassObject.getString("class_validkey");
					String class_years = myclassObject.getString("class_years");
					String school_name = myclassObject.getString("s_name");
					MyClassInfo info = new MyClassInfo();
					info.setClass_name(class_name);
					info.setStudentcnt(class_student);
					info.setClass_id(class_id);
					info.setClass_validkey(class_validkey);
					info.setClass_years(class_years);
					info.setSchool_name(school_name);
					list.add(info);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		super.onPostExecute(result);
		AppUtils.dismissLoadingDialog();
		// The same list object is cleared and refilled, since the adapter was built from
		// activity.myClass and later loads only call notifyDataSetChanged on it.
		activity.myClass.clear();
		activity.myClass.addAll(result);
		if (activity.myClass.size() > 0) {
			activity.class_empty_ll.setVisibility(View.GONE);
			activity.lv_class.setVisibility(View.VISIBLE);
			activity.more.setVisibility(View.VISIBLE);
			if (activity.classAdapter == null) {
				activity.classAdapter = new MyClassListAdapter(
						activity.mContext, activity.myClass);
				activity.lv_class.setAdapter(activity.classAdapter);
			} else {
				activity.classAdapter.notifyDataSetChanged();
			}
		} else {
			activity.class_empty_ll.setVisibility(View.VISIBLE);
			activity.lv_class.setVisibility(View.GONE);
			activity.more.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showLoadingDialog(activity.mContext);
	}
}
