/*
 * Shows a pull-to-refresh list of message entries titled by the "msgType" extra: 0 for instant
 * messages, any other value for information sending. ReqeustAsyncTask fills it by showing a
 * loading dialog, building 20 entries locally in the background, then appending them on the UI
 * thread and creating the adapter on the first result. A pull to refresh resets page, clears the
 * list and drops the adapter so the next result installs a new one. A load-more bumps page and
 * appends another batch, though the task itself never reads page.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.IXMsgAdapter;
import com.android.hht.superapp.entity.IXMsgEntity;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;

public class IXMsgActivity extends RootActivity implements OnClickListener {

	// 指定该Activity的标签
	private static final String TAG = "IXMsgActivity";

	// 消息列表
	SuperPullRefreshListView msgList;
	IXMsgAdapter mAdapter;
	int page = 1;
	Context mContext;
	/**
	 * Owned by the activity and handed to the adapter; each task appends its batch to it on the UI
	 * thread.
	 */
	ArrayList mIXMsgEntityList = new ArrayList();

	private String teacherId;
	int msgType = 0; // 消息类型 0 : 即时消息 1 : 信息发送

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ixmsg);

		mContext = this;
		teacherId = new PreferenceStore(this, "UserInfo").getString("user_id",
				null);

		initView();

		if (AppUtils.isNetworkAvailable(mContext)) {
			executTask();
		} else {
			AppUtils.showToast(mContext, R.string.network_disconnect);
		}
	}

	final void executTask() {
		new ReqeustAsyncTask(this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressWarnings("unchecked")
	private void initView() {

		Intent intent = getIntent();
		msgType = intent.getIntExtra("msgType", 0);

		msgList = (SuperPullRefreshListView) findViewById(R.id.ixMsgList);

		Button mBtnBack = (Button) findViewById(R.id.ixy_title_back);
		TextView mAdd = (TextView) findViewById(R.id.add_item);
		TextView title = (TextView) findViewById(R.id.title_text);
		if (msgType == 0) {

			title.setText(R.string.im_msg);

		} else {
			title.setText(R.string.information_send);
		}

		mAdd.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);

		msgList.setCanRefresh(true);
		msgList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 获取最新数据
				if (AppUtils.isNetworkAvailable((mContext))) {
					page = 1;
					mIXMsgEntityList.clear();
					// Dropping the adapter makes onPostExecute build and set a new one over the
					// cleared list.
					mAdapter = null;
					executTask();
					// Called right after the task starts, so the refresh header closes before the
					// new entries arrive; load-more does the same.
					msgList.onRefreshComplete();
				} else {
					msgList.onRefreshComplete();
					AppUtils.showToast(mContext, R.string.network_disconnect);

				}

			}
		});

		msgList.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				if (AppUtils.isNetworkAvailable(mContext)) {
					page++;
					executTask();
					msgList.onLoadMoreComplete();
				} else {
					msgList.onLoadMoreComplete();
					AppUtils.showToast(mContext, R.string.network_disconnect);

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ixy_title_back:
			// 返回上一界面
			finish();
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


static class ReqeustAsyncTask extends

AsyncTask<Void, Void, Integer> {

	final IXMsgActivity activity;
	/**
	 * Entries built off the UI thread stay in this task's own list until onPostExecute copies them
	 * into the shown list.
	 */
	final ArrayList<IXMsgEntity> entities = new ArrayList<IXMsgEntity>();

	ReqeustAsyncTask(final IXMsgActivity msgActivity) {
		activity = msgActivity;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		for (int i = 0; i < 20; i++) {

			IXMsgEntity entity = new IXMsgEntity();
			// Times are in seconds and one apart: entry i gets the current second plus i.
			entity.time = System.currentTimeMillis() / 1000 + i;
			entity.title = "乱七八槽的" + i;
			entity.content = "什么玩意儿" + i;

			entities.add(entity);
		}

		// The returned count drives the load-more check in onPostExecute, where a value below 20
		// turns load-more off.
		return 20;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		AppUtils.dismissLoading();
		activity.mIXMsgEntityList.addAll(entities);

		if (activity.mAdapter == null) {
			activity.mAdapter = new IXMsgAdapter(activity.mContext,
					activity.mIXMsgEntityList, activity.msgType);
			activity.msgList.setAdapter(activity.mAdapter);
		}

		// An empty list hides the view entirely; otherwise load-more follows the batch size and
		// the adapter is told about the appended rows.
		if (activity.mIXMsgEntityList.size() == 0) {
			activity.msgList.setVisibility(View.GONE);
		} else {
			activity.msgList.setVisibility(View.VISIBLE);
			if (result < 20) {
				activity.msgList.setCanLoadMore(false);

			} else {
				activity.msgList.setCanLoadMore(true);

			}
			activity.mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showLoading(activity.mContext);
	}

}
}
