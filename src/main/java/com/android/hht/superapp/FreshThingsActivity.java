/*
 * Loads the current user's paged "class round" list, 20 items per request, through
 * HttpDao.myResources on an AsyncTask and shows it in a pull-to-refresh list. Pulling to refresh
 * resets page to 1 and gets a new adapter. Loading more increments page, and the new items are
 * appended to the adapter's existing data. onResume reloads page 1 once whenever another screen
 * has set the "isUpdateClassList" session flag to true. An empty-state text appears when the
 * server reports a total of 0.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.CLassRoundAdapter;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.net.JsonParse;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FreshThingsActivity extends Activity implements View.OnClickListener {
	String uid;
	ArrayList roundLists;
	Context mContext = null;
	int page=1;
	CLassRoundAdapter classAdapter;

	SuperPullRefreshListView myNewthing_lv;
	TextView share_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fresh_things_activity);
		mContext = this;
		PreferenceStore spUtil = new PreferenceStore(getApplication(),
				"UserInfo");
		// Must hold a numeric string, because the task parses it with Integer.valueOf on each
		// request.
		uid = spUtil.getString("user_id", null);
		spUtil.getString("ui_uid", null);
		roundLists=new ArrayList();
		initView();
		executeRoundTask();
	}

	/**
	 * Does nothing but show a toast when there is no network. The task reads page when it runs, so
	 * callers set page first.
	 */
	final void executeRoundTask() {
		if (AppUtils.isNetworkAvailable(this)) {
			// Runs on the thread-pool executor rather than the default serial one.
			new TeacherRoundAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			AppUtils.showToast(this, R.string.network_exception);
		}
	}

	private void initView() {
		Button btn = (Button) findViewById(R.id.back_btn);
		btn.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.share_fresh_things_title);
		share_empty = (TextView) findViewById(R.id.share_empty);
		myNewthing_lv = (SuperPullRefreshListView) findViewById(R.id.myNewthing_lv);
		listVilewLoad(myNewthing_lv);
	}

	private void listVilewLoad(final SuperPullRefreshListView view) {
		view.setCanRefresh(true);
		view.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// page is reset before the task runs so that the task starts a fresh list
				// and a new adapter.
				page=1;
				executeRoundTask();
				// The list's refresh indicator is cleared right after the task is started, not
				// when it finishes.
				view.refreshComplete();
			}
		});
		view.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Incremented before the task starts, so the request asks for the next page.
				page++;
				executeRoundTask();
				view.loadMoreComplete();
			}
		});
	}
	
	/**
	 * 异步加载我的班级圈
	 */
	class TeacherRoundAsyncTask extends
			AsyncTask<Void, Void, HashMap> {

		private JSONObject object;
		/**
		 * Set only when the response reports success and parses. Otherwise it stays null, and
		 * onPostExecute stops early.
		 */
		private String total;
		// filled off the UI thread, handed to roundLists in onPostExecute
		private final ArrayList loaded = new ArrayList();

		@Override
		protected HashMap doInBackground(Void... params) {
			HashMap result = null;
			object = HttpDao.myResources(Integer.valueOf(uid),20,page);
			if (object != null) {
				result = JsonResultParser.parse(object);
				boolean isSucess = "true".equals((String) result.get("success"));
				if (isSucess) {
					try {
						JSONObject data=object.getJSONObject("data");
						total=data.optString("total");
						JsonParse.roudnDataParse(data, loaded);
					} catch (Exception e) {
						e.printStackTrace();
						total = null;
						result = null;
					}
				} 
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap result) {
			super.onPostExecute(result);
			// The loading dialog is dismissed before the early return, so it closes even when the
			// request fails.
			AppUtils.dismissLoading();
			if (total == null) {
				return;
			}
			int totals= Integer.parseInt(total);
			if(totals ==0){
				share_empty.setVisibility(View.VISIBLE);
			}else{
				share_empty.setVisibility(View.GONE);
			}
			if (result != null) {
				String success = (String) result.get("success");
				String message = (String) result.get("message");
				boolean isSucess = "true".equals(success);
				if (isSucess) {
					// Page 1 starts a new list. Later pages append to the list the adapter already
					// holds, so notifyDataSetChanged is enough for them.
					if (1==page) {
						roundLists = new ArrayList();
					}else {
						roundLists=classAdapter.getData();
					}
					roundLists.addAll(loaded);
					// For example, with a total of 45 and 20 per page, page 1 leaves 20 < 45 and
					// page 2 leaves 40 < 45, so loading more stays on. After page 3, 45 > 45 is
					// false, so it turns off.
					if (totals > roundLists.size()) {
						myNewthing_lv.setCanLoadMore(true);
					} else {
						myNewthing_lv.setCanLoadMore(false);
					}
					if (1==page) {
						classAdapter = new CLassRoundAdapter(FreshThingsActivity.this,
								roundLists, uid,myNewthing_lv);
						myNewthing_lv.setAdapter(classAdapter);
					}else{
						classAdapter.notifyDataSetChanged();
					}
					
					
				} 
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoading(mContext);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateListView();

	}
	
	/**
	 * 根据Session中的标记重新加载第一页
	 */
	private void updateListView() {
		// The flag is removed as soon as it is read, so each flag set by another screen causes at
		// most one reload. A flag of false is cleared without reloading.
		Session session = Session.getSession();
		Boolean isUpdateClassList = (Boolean) session.get("isUpdateClassList");
		if (null != isUpdateClassList) {
			session.remove("isUpdateClassList");
			if (isUpdateClassList) {
				page=1;
				executeRoundTask();
			}
		}
	}
}
