/*
 * Shows the current user's class-circle comment messages in a pull-to-refresh list that loads one
 * page at a time, and lets the user clear them or open the item behind a message. onCreate reads
 * the user id from the "UserInfo" preferences, wires the views and starts the first load. Refresh
 * and load-more change the shared page counter and start a MessageAsyncTask, whose onPostExecute
 * replaces or extends msgList on the UI thread. The title text is the clear action: it opens a
 * confirm dialog, and confirming runs ClearMessageAsyncTask. Tapping a row fetches that item's
 * detail, then opens ClassRoundDetailActivity.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherMsgFollowAdapter;
import com.android.hht.superapp.entity.TeacherMessageEntity;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.net.JsonParse;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoundMessageActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ConfirmListener {
	TextView title_text;
	String uid;
	/**
	 * Holds TeacherMessageEntity rows shared with the adapter; a page-1 load swaps in a new list
	 * and builds a new adapter, and later pages are appended to this same list.
	 */
	ArrayList msgList = new ArrayList();
	Context mContext = null;
	/**
	 * 1-based page of the most recent request; refresh sets it back to 1 and load-more advances
	 * it.
	 */
	int page = 1;
	TeacherMsgFollowAdapter msgFollowAdapter;
	/**
	 * The same category is sent to the fetch and the delete request, so clearing removes the kind
	 * of messages that was listed.
	 */
	String function_type = "class_classicle";
	SuperPullRefreshListView msgListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classround_comment_message);
		mContext = ClassRoundMessageActivity.this;
		PreferenceStore store = new PreferenceStore(
				ClassRoundMessageActivity.this, "UserInfo");
		// May be null if no user id is stored; it is passed unchanged to every request.
		uid = store.getString("user_id", null);
		initView();
		messageTask();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText(R.string.message);
		title_text = (TextView) findViewById(R.id.title_name_text);
		title_text.setText(R.string.clean);
		title_text.setOnClickListener(this);
		Button title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		msgListView = (SuperPullRefreshListView) findViewById(R.id.classround_comment_message);
		listVilewLoad(msgListView);
		msgListView.setOnItemClickListener(this);
	}

	private void listVilewLoad(final SuperPullRefreshListView listView) {

		listView.setCanRefresh(true);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				messageTask();
				// This is called as soon as the task is started, not when data arrives; the
				// progress dialog shown by the task covers the wait.
				listView.onRefreshComplete();
			}

		});
		listView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page only advances when the network is up; offline, messageTask just shows a
				// toast, so on page 2 a retry still asks for page 3 rather than 4.
				if (AppUtils.isNetworkAvailable(mContext))
					page++;
				messageTask();
				listView.onLoadMoreComplete();
			}
		});

	}

	/**
	 * 班级圈评论信息任务
	 */
	final void messageTask() {
		if (AppUtils.isNetworkAvailable(ClassRoundMessageActivity.this)) {
			new MessageAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.network_error);
		}
	}

	/**
	 * 班级圈评论信息异步请求
	 */
	class MessageAsyncTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Captured when the task is built on the UI thread, so later changes to page do not alter
		 * which page this task fetches or how its rows are merged.
		 */
		private final int taskPage = page;
		private ArrayList rows = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			JSONObject json = HttpDao.messages(uid, null, function_type, 20,
					taskPage);
			// With no response, rows stays null, so onPostExecute keeps the current list and turns
			// load-more off because 0 is below the page size.
			if (null == json)
				return 0;
			int count = 0;

			if (JsonResultParser.isSuccess(json)) {
				// Rows are collected in a separate list; onPostExecute puts them into msgList on
				// the UI thread, replacing it on page 1 and appending on later pages.
				rows = new ArrayList();
				JSONArray array;
				try {
					// A missing "data" or "messages" field makes this line throw, which the catch
					// absorbs, leaving count at 0 and rows empty.
					array = json.optJSONObject("data").optJSONArray("messages");
					// Count is taken from the array length before parsing, so if a later item
					// throws, the full length is still reported.
					count = array.length();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObj = array.optJSONObject(i);
						TeacherMessageEntity teacherMessageEntity = new TeacherMessageEntity();
						// the server sends seconds, the formatter expects milliseconds
						String time = AppUtils.formatTime(jsonObj.optString("mc_date")
								+ "000");
						String content_introduction = jsonObj
								.optString("mc_content");
						String resource_id = jsonObj
								.optString("mc_resource_id");
						teacherMessageEntity.setTime(time);
						teacherMessageEntity
								.setContent_introduction(content_introduction);
						teacherMessageEntity.setResource_id(resource_id);
						rows.add(teacherMessageEntity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			// A later page that finishes after a refresh has reset the page number is dropped.
			if (taskPage > page)
				return;
			// Example: refresh sets page to 1 while a page-3 task is running; that task's taskPage
			// of 3 is then above 1, so it was dropped above. A page-1 result rebinds a fresh
			// adapter even when rows is null, reusing the old list.
			if (1 == taskPage) {
				if (null != rows)
					msgList = rows;
				msgFollowAdapter = new TeacherMsgFollowAdapter(mContext,
						msgList);
				msgListView.setAdapter(msgFollowAdapter);
			} else {
				if (null != rows)
					msgList.addAll(rows);
				msgFollowAdapter.notifyDataSetChanged();
			}
			// The clear action is offered only while there is something to clear.
			if (msgList.size() > 0) {
				title_text.setVisibility(View.VISIBLE);

			} else {
				title_text.setVisibility(View.GONE);
				AppUtils.showToast(mContext, R.string.no_classround_message);
			}
			int pageSize = 20;

			// Fewer than 20 results marks the last page: 13 turns load-more off, while exactly 20
			// leaves it on, so one more page, possibly empty, may be requested.
			if (result < pageSize) {
				msgListView.setCanLoadMore(false);
			} else {
				msgListView.setCanLoadMore(true);
			}

		}
	}

	/**
	 * 班级圈评论信息清除任务
	 */
	private void clearMessageTask() {
		if (AppUtils.isNetworkAvailable(mContext)) {
			// With an empty list no request is made and no message is shown.
			if (msgList.size() > 0) {
				new ClearMessageAsyncTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			AppUtils.showToast(mContext, R.string.network_error);
		}
	}

	/**
	 * 班级圈评论信息清除异步请求
	 */
	class ClearMessageAsyncTask extends AsyncTask<Void, Void, HashMap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext);
		}

		@Override
		protected HashMap doInBackground(Void... params) {
			JSONObject json = HttpDao.deleteMessages(uid, null, function_type);
			if (null == json)
				return null;
			return JsonResultParser.parseResult(json);
		}

		@Override
		protected void onPostExecute(HashMap result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (null != result) {
				String status = (String) result.get("success");
				String message = (String) result.get("message");
				// On success the list is emptied locally instead of refetched, and load-more is
				// turned off; a status other than "true" shows nothing.
				if ("true".equals(status)) {
					msgListView.setCanLoadMore(false);
					msgList.clear();
					msgFollowAdapter.notifyDataSetChanged();
					title_text.setVisibility(View.GONE);
					AppUtils.showToast(mContext, message);
				}
			} else {
				AppUtils.showToast(mContext, R.string.error);
			}
		}
	}

	/**
	 * 班级圈信息明细任务
	 */
	private void RoundDetailTask(String resource_id) {
		if (AppUtils.isNetworkAvailable(ClassRoundMessageActivity.this)) {
			new RoundDetailAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							resource_id);
		} else {
			AppUtils.showToast(mContext, R.string.network_error);
		}
	}

	/**
	 * 班级圈信息明细异步请求
	 */
	class RoundDetailAsyncTask extends AsyncTask<String, Void, HashMap> {
		private TeacherRoundEntity entity;

		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext);
		};

		@Override
		protected HashMap doInBackground(String... params) {
			JSONObject json = HttpDao.getClassRoundDetail(uid, params[0]);
			if (null == json)
				return null;
			HashMap result = JsonResultParser.parseResult(json);
			// entity is set only when the status is "true" and the first resource parses; a
			// JSONException leaves it null.
			if ("true".equals(result.get("success"))) {
				try {
					JSONObject jsonObj = json.getJSONObject("data");
					JSONArray array = jsonObj.getJSONArray("resources");
					entity = JsonParse.roundSingleDataParse(array
							.getJSONObject(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(HashMap map) {
			super.onPostExecute(map);
			AppUtils.dismissProgressDialog();
			if (null != map) {
				String status = (String) map.get("success");
				String message = (String) map.get("message");
				// A success without a parsed entity is treated as an error; a success with one
				// opens the detail screen with flag 0; a failure shows the server's message.
				if ("true".equals(status) && null == entity) {
					AppUtils.showToast(mContext, R.string.error);
				} else if ("true".equals(status)) {
					Intent intent = new Intent(mContext,
							ClassRoundDetailActivity.class);
					intent.putExtra("classRound_entity", entity);
					intent.putExtra("flage", 0);
					mContext.startActivity(intent);
				} else {
					AppUtils.showToast(mContext, message);
				}
			} else {
				AppUtils.showToast(mContext, R.string.error);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();

			break;
		case R.id.title_name_text:
			// The choice comes back through dialogConfrim, since this activity is the dialog's
			// listener.
			ConfirmDialog d = new ConfirmDialog(this);
			d.showContent(R.string.clean_message);
			d.setConfirmListener(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's first row is the pull-to-refresh header
		int trueIndex = position - 1;
		// Example: the first message row has position 1, which maps to index 0 of msgList.
		TeacherMessageEntity message = (TeacherMessageEntity) msgList
				.get(trueIndex);
		String resource_id = message.getResource_id();
		RoundDetailTask(resource_id);
	}

	@Override
	public void dialogConfrim() {
		clearMessageTask();
	}
}
