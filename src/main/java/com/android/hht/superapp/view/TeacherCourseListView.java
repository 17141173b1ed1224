/*
 * Wraps a pull-to-refresh list for one tab and loads its posts page by page on a background
 * AsyncTask, appending each page to a single list that the adapter shows. The constructor reads
 * the user id from preferences and starts loading page 1. Pulling down calls update, which cancels
 * any running task and reloads from page 1; scrolling to the end loads the next page. Load-more is
 * switched off during a refresh and back on only when a page returns a full LIMIT of items.
 * Without a network, loading shows a toast and makes no request.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.TeacherRoundAdapter;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.net.JsonParse;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One tab of the teachers' circle (0 all, 1 followed, 2 shared): pages of 20 posts in a
 * pull-to-refresh list.
 */
public class TeacherCourseListView {
	/**
	 * Indexed by type, so type must be 0, 1 or 2. The entry is sent as the tab name in the
	 * request.
	 */
	static final String[] TYPE_NAME = { "all", "follow", "share" };
	private static final int LIMIT = 20;

	private Context mContext;
	private int type;
	private String uid;
	private int page = 1;
	/**
	 * The adapter is given this same list, so it is changed only on the UI thread, each time
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList roundList = new ArrayList();
	private TeacherRoundAdapter mAdapter;
	private SuperPullRefreshListView listView;
	private RoundTask mTask;

	public TeacherCourseListView(Context context, int type) {
		mContext = context;
		this.type = type;
		uid = new PreferenceStore(context, "UserInfo").getString("user_id", null);
		listView = new SuperPullRefreshListView(context);
		listView.setCanRefresh(true);
		listView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				update();
				listView.onRefreshComplete();
			}
		});
		listView.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				if (AppUtils.isNetworkAvailable(mContext)) {
					// page advances only when the network is up, so an offline attempt asks for
					// the same page next time.
					page++;
				}
				executeTask();
				listView.onLoadMoreComplete();
			}
		});
		executeTask();
	}

	public View getView() {
		return listView;
	}

	/** 清空后从第一页重新加载 */
	public void update() {
		if (mTask != null) {
			// Cancelling stops a stale page from being appended after the list is cleared, because
			// AsyncTask skips onPostExecute for a cancelled task.
			mTask.cancel(true);
		}
		page = 1;
		roundList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		listView.setCanLoadMore(false);
		executeTask();
	}

	private void executeTask() {
		if (!AppUtils.isNetworkAvailable(mContext)) {
			AppUtils.showToast(mContext, R.string.string_checkNetwork);
			return;
		}
		mTask = new RoundTask();
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
		// the default serial queue.
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class RoundTask extends AsyncTask<Void, Void, Integer> {
		// filled off the UI thread, handed to roundList in onPostExecute
		final List loaded = new ArrayList();
		// page captured on the UI thread when the task is created
		final int taskPage = page;

		@Override
		protected Integer doInBackground(Void... params) {
			JSONObject result = HttpDao.getTeacherRound(uid, TYPE_NAME[type], taskPage, LIMIT);
			if (result != null && result.optBoolean("success")) {
				try {
					JsonParse.roudnDataParse(result.getJSONObject("data"), loaded);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A null result or success=false parses nothing, so the count is 0. A parse error
			// keeps whatever was added before the exception.
			return loaded.size();
		}

		@Override
		protected void onPostExecute(Integer count) {
			roundList.addAll(loaded);
			if (mAdapter == null) {
				// The adapter is created on the first result and then kept; later pages only
				// notify it.
				mAdapter = new TeacherRoundAdapter(mContext, roundList, uid, listView);
				listView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// 不足一页说明已到末页
			listView.setCanLoadMore(count >= LIMIT);
		}
	}
}
