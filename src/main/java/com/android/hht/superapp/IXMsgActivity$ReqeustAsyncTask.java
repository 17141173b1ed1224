package com.android.hht.superapp;

import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.adapter.IXMsgAdapter;
import com.android.hht.superapp.entity.IXMsgEntity;
import com.android.hht.superproject.util.AppUtils;

class IXMsgActivity$ReqeustAsyncTask extends

AsyncTask<Void, Void, Integer> {

	final IXMsgActivity activity;

	IXMsgActivity$ReqeustAsyncTask(final IXMsgActivity msgActivity) {
		activity = msgActivity;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// Each call appends 20 generated entries and reports that count.
		for (int i = 0; i < 20; i++) {

			IXMsgEntity entity = new IXMsgEntity();
			// Seconds, offset by i so each entry has a distinct time.
			entity.time = System.currentTimeMillis() / 1000 + i;
			entity.title = "乱七八槽的" + i;
			entity.content = "什么玩意儿" + i;

			activity.mIXMsgEntityList.add(entity);
		}

		return 20;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		AppUtils.dismissLoading();

		// Built once and reused. Refresh nulls it to force a new one.
		if (activity.mAdapter == null) {
			activity.mAdapter = new IXMsgAdapter(activity.mContext,
					activity.mIXMsgEntityList, activity.msgType);
			activity.msgList.setAdapter(activity.mAdapter);
		}

		// An empty list hides the view completely.
		if (activity.mIXMsgEntityList.size() == 0) {
			activity.msgList.setVisibility(View.GONE);
		} else {
			activity.msgList.setVisibility(View.VISIBLE);
			// Fewer than 20 turns load more off. This task always returns 20, so load more stays
			// on.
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
