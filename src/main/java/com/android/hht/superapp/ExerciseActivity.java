/*
 * Shows a paged list of activities fetched from the server, lets the user open one, and reloads
 * the list when a join broadcast arrives. getActivityList reads page, fetches that page of 10 rows
 * on a background thread and posts the parsed ExeriseInfo list to mHandler, with the requested
 * page number in arg1. mHandler, on the UI thread, replaces mDatas when the page is 1 and appends
 * otherwise, then updates the adapter. Refresh resets page to 1, load-more raises it, and a failed
 * load lowers it again. mDatas, page and oldSize are shared by the listeners, the handler and the
 * receiver.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.ExeriseItemAdpter;
import com.android.hht.superapp.entity.ExeriseInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superproject.json.ResultUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	SuperPullRefreshListView lv_activity;

	ArrayList list;

	int page = 1;
	int num = 1;

	int oldSize = 0;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while this screen
	 * exists.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ExerciseInfoActivity sends this action after a join succeeds, so the list refetches
			// from the first page to show the new state.
			if (intent.getAction().equals(EXERCISE)) {
				page = 1;
				getActivityList();
			}
		}
	};
	/**
	 * Must equal the action string that ExerciseInfoActivity broadcasts, or the list never reloads
	 * after a join.
	 */
	static String EXERCISE = "exercise";
	String uid;
	ArrayList mDatas;
	ExeriseItemAdpter mAdapter = null;

	/**
	 * Created with the no-argument constructor while the activity is built, so it binds to the
	 * main looper and every list or adapter change below runs on the UI thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			AppUtils.dismissLoading();

			switch (msg.what) {
			case UIHandlerContants.SUCCESS:
				list = (ArrayList) msg.obj;
				lv_activity.stopRefresh();
				lv_activity.stopLoadMore();
				// The request asks for 10 rows, so a shorter page means the server has no more,
				// and load-more is switched off.
				if (list.size() < 10) {
					lv_activity.setCanLoadMore(false);
				}
				if (list != null) {
					// mDatas collects every page received since the first; the adapter shows it.
					if (msg.arg1 == 1) {
						mDatas.clear();
						oldSize = 0;
					}
					mDatas.addAll(list);
					if (mAdapter == null) {
						mAdapter = new ExeriseItemAdpter(
								ExerciseActivity.this, mDatas, lv_activity);
						lv_activity.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
				num++;

				break;
			case UIHandlerContants.FAIL:
				num++;
				// Undoes the increment made by onLoadMore: if page 3 fails, page returns to 2 and
				// the next load-more asks for page 3 again.
				if (page > 1) {
					page--;
				}
				// 加载失败
				lv_activity.stopRefresh();
				lv_activity.stopLoadMore();
				AppUtils.showToast(ExerciseActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);
		registerBoradcastReceiver();
		PreferenceStore pref = new PreferenceStore(ExerciseActivity.this,
				"UserInfo");
		uid = pref.getString("user_id", "");

		if (mDatas == null) {
			mDatas = new ArrayList();
		} else {
			mDatas.clear();
		}
		initView();
	}

	private void initView() {
		lv_activity = (SuperPullRefreshListView) findViewById(R.id.lv_activity);
		TextView tv_title = (TextView) findViewById(R.id.tv_id);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title.setText(R.string.actvitity_title);
		lv_activity.setOnItemClickListener(this);
		getActivityList();
		lv_activity.setCanRefresh(true);
		lv_activity.setCanLoadMore(true);
		// 刷新监听
		lv_activity.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// 无网络时提示
				if (!AppUtils.isNetworkAvailable(ExerciseActivity.this)) {
					lv_activity.stopRefresh();
					AppUtils.showToastRes(ExerciseActivity.this,
							R.string.net_work_error_tip);
					return;
				}
				page = 1;
				getActivityList();
				lv_activity.setCanLoadMore(true);
				page = 1;

			}
		});
		// 加载监听
		lv_activity.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				// 无网络时提示
				if (!AppUtils.isNetworkAvailable(ExerciseActivity.this)) {
					lv_activity.stopLoadMore();
					AppUtils.showToastRes(ExerciseActivity.this,
							R.string.net_work_error_tip);
					return;
				}
				if (mDatas == null) {
					mDatas = new ArrayList();
				}
				// Incremented before the request starts, because getActivityList reads page when
				// it builds the request.
				page = page + 1;

				getActivityList();
				// The fetch is asynchronous, so this is the row count before the new page arrives.
				// If it matches the count saved at the previous load-more, no rows came in
				// between, and load-more is switched off.
				int size = mDatas.size();
				if (size == oldSize) {
					lv_activity.setCanLoadMore(false);
				}

				oldSize = size;

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}

	}

	/**
	 * Listens only for the EXERCISE action; the matching unregister is in onDestroy, and skipping
	 * it would leak the receiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(EXERCISE);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Shows the loading indicator, which mHandler dismisses on either result.
	 */
	final void getActivityList() {

		AppUtils.showLoading(this);
		// Copied into a final local so the background thread and its result message use the page
		// as it was when the request started, even if a later refresh or load-more changes the
		// field.
		final int requestPage = page;

		new Thread() {
			@Override
			public void run() {
				JSONObject obj = HttpDao.getProactive(uid, requestPage + "", "10");
				// On failure the server's response is handed to AppUtils.sendResult, and mHandler
				// shows msg.obj as the toast text.
				if (ResultUtils.isSuccess(obj)) {
					ArrayList result = new ArrayList();
					JSONArray mArray = obj.optJSONArray("data");
					// optString returns an empty string for a missing key, so an item lacking a
					// field still produces an ExeriseInfo, with that value empty.
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject obj_new = mArray.optJSONObject(i);
						String proactive_fortitle = obj_new
								.optString("proactive_fortitle");
						String proactive_forcontent = obj_new
								.optString("proactive_forcontent");
						String proactive_forimg = obj_new
								.optString("proactive_forimg");
						String proactive_id = obj_new
								.optString("proactive_id");
						String proactive_begtime = obj_new
								.optString("proactive_begtime");
						String proactive_endtime = obj_new
								.optString("proactive_endtime");
						String status = obj_new.optString("status");

						String attended = obj_new.optString("attended");

						ExeriseInfo info = new ExeriseInfo();
						info.setProactive_fortitle(proactive_fortitle);
						info.setProactive_forcontent(proactive_forcontent);
						info.setProactive_forimg(proactive_forimg);
						info.setProactive_id(proactive_id);
						info.setProactive_begtime(proactive_begtime);
						info.setProactive_endtime(proactive_endtime);
						info.setAttended(attended);
						info.setStatus(status);

						result.add(info);

					}
					mHandler.obtainMessage(UIHandlerContants.SUCCESS, requestPage, 0, result).sendToTarget();
				} else {
					AppUtils.sendResult(mHandler, obj, UIHandlerContants.FAIL);
				}

			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The clicked position is shifted down by one (the list's header) before indexing mDatas.
		String proactive_id = ((ExeriseInfo) mDatas.get(position - 1))
				.getProactive_id();

		String proactive_fortitle = ((ExeriseInfo) mDatas.get(position - 1))
				.getProactive_fortitle();
		String proactive_forcontent = ((ExeriseInfo) mDatas.get(position - 1))
				.getProactive_forcontent();
		String proactive_begtime = ((ExeriseInfo) mDatas.get(position - 1))
				.getProactive_begtime();
		String proactive_endtime = ((ExeriseInfo) mDatas.get(position - 1))
				.getProactive_endtime();
		String status = ((ExeriseInfo) mDatas.get(position - 1)).getStatus();
		String attended = ((ExeriseInfo) mDatas.get(position - 1)).getAttended();
		Intent intent = new Intent(ExerciseActivity.this,
				ExerciseInfoActivity.class);
		// These extra keys are the ones ExerciseInfoActivity.onCreate reads back, so names must
		// stay in step on both sides.
		intent.putExtra("proactive_id", proactive_id);
		intent.putExtra("proactive_fortitle", proactive_fortitle);
		intent.putExtra("proactive_forcontent", proactive_forcontent);
		intent.putExtra("proactive_begtime", proactive_begtime);
		intent.putExtra("proactive_endtime", proactive_endtime);
		intent.putExtra("status", status);
		intent.putExtra("attended", attended);
		startActivity(intent);
	}
}
