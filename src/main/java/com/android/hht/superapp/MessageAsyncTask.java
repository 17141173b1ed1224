/*
 * Loads one page of circle messages for TeacherRoundMessageActivity and merges it into the
 * activity's shared list. The background step parses each message into an entity held in pageList
 * and returns how many were read. The UI step then either replaces the list and builds a new
 * adapter (page 1) or appends to the adapter's data, and finally toggles the clear button and
 * load-more. The activity's page field must be set before execute, because both steps read it.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.adapter.TeacherMsgFollowAdapter;
import com.android.hht.superapp.entity.TeacherMessageEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息圈子列表消息
 */
class MessageAsyncTask extends AsyncTask<Void, Integer, Integer> {

	final TeacherRoundMessageActivity activity;

	// Items read for the current page, handed to the list on the UI thread.
	private ArrayList<TeacherMessageEntity> pageList;

	/**
	 * 构造方法
	 */
	MessageAsyncTask(TeacherRoundMessageActivity messageActivity) {
		this.activity = messageActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgressDialog(activity.mContext);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Asks for 20 items of the current page; the same 20 decides at the end whether more pages
		// may exist.
		JSONObject jsonObject = HttpDao.messages(activity.uid, activity.module_type,
				null, 20, activity.page);
		// A missing response returns 0 and leaves pageList null, so the UI step keeps the old list
		// and turns load-more off.
		if (jsonObject == null) {
			return 0;
		}
		int size = 0;
		boolean success = JsonResultParser.isSuccess(jsonObject);
		if (success) {
			pageList = new ArrayList<TeacherMessageEntity>();
			try {
				JSONArray jsonArray = jsonObject.optJSONObject("data")
						.optJSONArray("messages");
				size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject messageJson = jsonArray.optJSONObject(i);
					TeacherMessageEntity circleArticle = new TeacherMessageEntity();
					String id = messageJson.optString("mc_id");
					String uid = messageJson.optString("mc_uid");
					String receiver_uid = messageJson.optString("mc_receiver_uid");
					String module_type = messageJson.optString("mc_module_type");
					String function_type = messageJson.optString("mc_function_type");
					String status = messageJson.optString("mc_status");
					String time_str1 = messageJson.optString("mc_date");
					// Appending three zeros multiplies the numeric date text by 1000 before
					// formatting, e.g. "12" becomes "12000".
					String time_str = messageJson.optString("mc_date") + "000";
					String time = AppUtils.formatTime(time_str);
					String content = messageJson.optString("mc_content");
					circleArticle.setTime(time);
					circleArticle.setContent_introduction(content);
					pageList.add(circleArticle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		AppUtils.dismissProgressDialog();
		if (pageList != null) {
			if (1 == activity.page) {
				activity.circleList = new ArrayList();
			} else {
				// Later pages append onto the list the adapter already holds, so the adapter sees
				// the new items when notified.
				activity.circleList = activity.msgFollowAdapter.getData();
			}
			activity.circleList.addAll(pageList);
		}
		if (1 == activity.page) {
			activity.msgFollowAdapter = new TeacherMsgFollowAdapter(activity.mContext,
					activity.circleList);
			activity.listviewMessage.setAdapter(activity.msgFollowAdapter);
		} else {
			// 适配器刷新
			activity.msgFollowAdapter.notifyDataSetChanged();
		}
		if (activity.circleList.size() > 0) {
			activity.title_text.setVisibility(View.VISIBLE);
		} else {
			activity.title_text.setVisibility(View.GONE);
		}
		// 决定是否上拉加载
		if (result < 20) {
			activity.listviewMessage.setCanLoadMore(false);

		} else {
			activity.listviewMessage.setCanLoadMore(true);
		}
	}
}
