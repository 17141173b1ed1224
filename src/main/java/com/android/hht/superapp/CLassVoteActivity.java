/*
 * Shows the signed-in user's class votes in a pull-to-refresh list and fetches them in pages of 20
 * on a background task. onCreate sends an unread-message callback, reads "user_id" from the
 * "UserInfo" preferences and starts the first load. Refresh resets page to 1, load more advances
 * it, and each starts a ClassVoteListAsyncTask that reads the activity's uid and page directly.
 * onPostExecute ends the list's refresh or load-more state, turns load more on or off by page
 * size, and passes the rows to updateUI, which replaces or appends to mDatas. Adding or opening a
 * vote starts a child screen, and its RESULT_OK return reloads the first page.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.CLassVoteAdapter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.JSON2EntityUtils;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.android.hht.superproject.http.JsonResultParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线教育投票
 */
public class CLassVoteActivity extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

	public static final String TAG = "CLassVoteActivity";
	Context mContext;
	TextView title_text;
	SuperPullRefreshListView classVoteListview;
	private CLassVoteAdapter cLassVoteAdapter;
	LinearLayout emptyView;
	String uid;
	/**
	 * The page number is 1-based and shared with the task, which reads it in doInBackground, so it
	 * must be set before the task starts.
	 */
	int page = 1;
	/**
	 * Sent as the order argument of every list request.
	 */
	private static final String ORDER = "1";
	private Button back_btn;
    private TextView title_view;

	/**
	 * These load types decide whether updateUI clears mDatas and which list state onPostExecute
	 * ends.
	 */
	private static final int INITLOAD = 0;
	private static final int REFRESH = 1;
	private static final int LOADMORE = 2;
	/**
	 * This raw list holds ClassVoteEntity objects and is the same list the adapter is given, so
	 * notifyDataSetChanged picks up changes made here.
	 */
	private List mDatas;

	@Override
	public void onRefresh() {
		page = 1;
		executeClassVoteListAsyncTask(REFRESH);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the task starts, so the request asks for the next page.
		page++;
		executeClassVoteListAsyncTask(LOADMORE);
	}

	/**
	 * 在线投票列表
	 */
	private void executeClassVoteListAsyncTask(int type) {
		if (AppUtils.isNetworkAvailable(mContext)) {
			// The task takes no parameters because it reads uid and page from the activity.
			new ClassVoteListAsyncTask(this, type).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			AppUtils.showToast(this.getApplicationContext(),
					R.string.inform_network_unavailable);
		}
	}
		
	private void initView() {
        back_btn = (Button) findViewById(R.id.btn_back);
        back_btn.setOnClickListener(this);
        title_view = (TextView) findViewById(R.id.center_txt);
        title_view.setText(R.string.title_class_vote);
		title_text = (TextView) findViewById(R.id.right_txt);
		title_text.setOnClickListener(this);
		title_text.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.exchange_publish_btn, 0, 0, 0);
		title_text.setVisibility(View.VISIBLE);

		classVoteListview = (SuperPullRefreshListView) findViewById(R.id.class_vote_listview);
		// Refresh is enabled here, while load more is switched on or off later in onPostExecute,
		// based on each page's size.
		classVoteListview.setCanRefresh(true);
		
		classVoteListview.setOnRefreshListener(this);
		classVoteListview.setOnLoadListener(this);
		classVoteListview.setOnItemClickListener(this);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		((Button) findViewById(R.id.intel_add_btn)).setOnClickListener(this);
	}

	/**
	 * INITLOAD and REFRESH replace the rows and LOADMORE appends them, so a second page of 20
	 * after a first page of 20 leaves 40 rows.
	 */
	final void updateUI(int type, List list) {
		switch (type) {
		case INITLOAD:
			mDatas.clear();
			break;
		case REFRESH:
			mDatas.clear();
			break;
		case LOADMORE:
			break;
		}
		mDatas.addAll(list);
		if (mDatas.size() > 0) {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
				title_text.setVisibility(View.VISIBLE);
				classVoteListview.setVisibility(View.VISIBLE);
			}
			// The adapter is made once, on the first non-empty result, and bound to mDatas. Later
			// calls only notify it.
			if (cLassVoteAdapter == null) {
				cLassVoteAdapter = new CLassVoteAdapter(this, mDatas);
				classVoteListview.setAdapter(cLassVoteAdapter);
			} else {
				cLassVoteAdapter.notifyDataSetChanged();
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			title_text.setVisibility(View.GONE);
			classVoteListview.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page is reset and the list reloaded only when the child reports RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			page = 1;
			executeClassVoteListAsyncTask(INITLOAD);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.intel_add_btn:
			Intent i = new Intent(mContext, CLassVoteEditActivity.class);
			// Request code 100 is shared with the detail screen, and onActivityResult checks only
			// the result code.
			startActivityForResult(i, 100);
			break;
		case R.id.right_txt:
			Intent intent = new Intent(mContext, CLassVoteEditActivity.class);
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_vote);
		mContext = this;

		// 未读信息回调
		Bundle bundle = new Bundle();
		bundle.putString("name", getString(R.string.class_vote));
		
		CallbackUtils.callCallback("IMMsgView",
				CallbackBundleType.CALLBACK_UNREAD_MSG, bundle);
		
		PreferenceStore pres = new PreferenceStore(mContext, "UserInfo");
		uid = pres.getString("user_id", "");
		// mDatas must exist before the first load, because updateUI calls clear and addAll on it.
		mDatas = new ArrayList();
		initView();
		executeClassVoteListAsyncTask(INITLOAD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				
		Intent intent = new Intent(mContext, CLassVoteDetailsActivity.class);
		// The list position is one higher than the index in mDatas, so position - 1 selects the
		// tapped entity.
		LogUtils.e("mDatas.get(position-1) === " + ((ClassVoteEntity) mDatas.get(position - 1)).getVoters_type());
		intent.putExtra("ClassVoteEntity",
				(Serializable) mDatas.get(position - 1));
		// The maximum selection is also passed as its own extra, next to the serialized entity.
		intent.putExtra("Maxselect", ((ClassVoteEntity) mDatas.get(position - 1)).getV_maxselect());
		startActivityForResult(intent, 100);
	}

/**
 * The task is static and holds the activity in a field, using it for the context, the request
 * values and the views it updates.
 */
static class ClassVoteListAsyncTask extends
			AsyncTask<String, String, HashMap> {
		final CLassVoteActivity activity;
		int type = -1;

		public ClassVoteListAsyncTask(CLassVoteActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			AppUtils.showProgress(activity.mContext);
			super.onPreExecute();
		}

		@Override
		protected HashMap doInBackground(String... params) {
			// Requests 20 rows for the current page. The same 20 is the full-page size checked in
			// onPostExecute.
			JSONObject object = HttpDao.getVoteListByUid(activity.uid,
					String.valueOf(20), String.valueOf(activity.page), ORDER);
			// The result always holds "msg". It holds "data" only when the response had a "data"
			// array.
			HashMap<String, Object> data = new HashMap<String, Object>();
			String msg;
			if (object != null) {
				LogUtils.e("PP", "object == " + object.toString());
				JSONArray jsonArray = object.optJSONArray("data");
				msg = JsonResultParser.getMessage(object);
				if (jsonArray != null) {
					 List<ClassVoteEntity> result =
					 JSON2EntityUtils.parserJSONObject2ClassVoteEntity(jsonArray);	
					if (!result.isEmpty()) {
						LogUtils.e("PP", "List<ClassVoteEntity> == " + result.get(0).getVoters_type());
					}
					data.put("data", result);
				}
			} else {
				// A null response is reported with the network-unavailable message.
				msg = activity.mContext.getResources().getString(R.string.inform_network_unavailable);
			}
			data.put("msg", msg);
			return data;
		}

		@Override
		protected void onPostExecute(HashMap result) {
			AppUtils.dismissProgress();
			switch (type) {
			case REFRESH: // 刷新
				activity.classVoteListview.finishRefresh();
				break;
			case LOADMORE: // 加载更多
				activity.classVoteListview.finishLoadMore();
				break;
			default:
				break;
			}
			// A missing or empty page shows the empty view unless it came from load more.
			Object obj = result.get("data");
			if (obj != null && obj instanceof List) {
				List<ClassVoteEntity> list = (List<ClassVoteEntity>) obj;
				if (list.size() > 0) {
					// A short page marks the end of the data: 13 rows turns load more off. Exactly
					// 20 keeps it on, so the next page may come back empty.
					if (list.size() < 20) {
						activity.classVoteListview.setCanLoadMore(false);
					} else {
						activity.classVoteListview.setCanLoadMore(true);
					}
					activity.updateUI(type, list);
				} else if (type != LOADMORE) {
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.classVoteListview.setVisibility(View.GONE);
					activity.title_text.setVisibility(View.GONE);
				}
			} else if (type != LOADMORE) {
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.classVoteListview.setVisibility(View.GONE);
				activity.title_text.setVisibility(View.GONE);
			}
		}
	}
}
