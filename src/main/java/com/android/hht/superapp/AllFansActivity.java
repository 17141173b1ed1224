/*
 * Shows a pull-to-refresh list of the user's fans, loaded twenty at a time by a background task.
 * onCreate reads the viewer's id and the visited user's id from the "UserInfo" preferences, sets
 * up the list, then loads the first page. A refresh resets page to 1 and a load-more advances it,
 * and both then call fansTask. The task reads page, the ids, allType and ui_type directly from
 * these package-visible fields, so they must hold the wanted values before each task starts.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

/**
 * 我的粉丝列表页面
 */
public class AllFansActivity extends Activity implements View.OnClickListener {

	SuperPullRefreshListView all_fans_list;
	TeacherInfoAdapter teacherAdapter;
	Context mContext = null;

	/**
	 * Id of the signed-in user, from "user_id"; it is also handed to the adapter.
	 */
	String uid;
	String userUid; // 当前访问user的id
	/**
	 * Page number sent with each request: 1 replaces the list and any higher value appends to it.
	 */
	int page = 1;
	/**
	 * List type sent to the server with every request.
	 */
	String allType = "fans";
	String ui_type = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.all_fans_layout);

		mContext = this;
		PreferenceStore preferenceStore = new PreferenceStore(this, "UserInfo");
		// Either id stays null if it was never stored, and it is passed to the request unchanged.
		uid = preferenceStore.getString("user_id", null);
		userUid = preferenceStore.getString("ui_uid", null);
		
		initView();
		fansTask(true);
	}

	/*
	 * 我的粉丝数据
	 */
	final void fansTask(final boolean isRefresh) {
		// With no network no task starts, and a load-more's page advance is undone.
		if (AppUtils.isNetworkAvailable(this)) {
			FansAsyncTask fansAsyncTask = new FansAsyncTask(this);
			fansAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (!isRefresh) {
				page = page - 1;
			}
			AppUtils.showToast(mContext, R.string.network_not_available);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		((TextView) findViewById(R.id.theme)).setText(R.string.my_fans);
		((Button) findViewById(R.id.back)).setOnClickListener(this);

		all_fans_list = (SuperPullRefreshListView) findViewById(R.id.all_fans_list);
		listVilewLoad(all_fans_list);
	}
	
	/**
	 * 列表加载方式
	 * 
	 * @param view
	 */
	private void listVilewLoad(final SuperPullRefreshListView view) {

		view.setCanRefresh(true);
		view.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Going back to page 1 makes the task replace the adapter's data rather than
				// append to it.
				page = 1;
				fansTask(true);
				view.finishRefresh();
			}
		});
		view.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				// The page is advanced before the request, so after page 1 a load-more asks for
				// page 2.
				page = page + 1;
				fansTask(false);
				view.finishLoadMore();
			}
		});

	}

	@Override
	public void onClick(final View v) {
		// Only the back button has a case here, and it closes the screen.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

}
