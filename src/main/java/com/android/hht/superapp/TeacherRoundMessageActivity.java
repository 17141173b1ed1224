/*
 * Shows the teacher's circle messages in a pull-to-refresh list with paging and a clear-all
 * button. Its package-visible fields are state shared with MessageAsyncTask and
 * ClearMessageAsyncTask. page picks which page to fetch, circleList and msgFollowAdapter hold what
 * is shown, and title_text doubles as the clear button whose visibility the tasks switch. Tapping
 * it opens a ConfirmDialog, whose confirmation calls dialogConfrim to start the clear.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherMsgFollowAdapter;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;

/**
 *  圈子消息
 */
public class TeacherRoundMessageActivity extends Activity implements View.OnClickListener,
		ConfirmListener {
	//消息界面列表
	SuperPullRefreshListView listviewMessage;
	//消息界面adapter
	TeacherMsgFollowAdapter msgFollowAdapter;
	String uid;
	TextView title_text;
	/**
	 * Module key sent with both the list request and the clear request.
	 */
	String module_type = "teacircle";
	ArrayList circleList = new ArrayList();
	Context mContext = null;
	/**
	 * Starts at 1; reset to 1 on refresh and raised by one on each connected load-more.
	 */
	int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_round_message);
		mContext = this;
		PreferenceStore preferenceStore = new PreferenceStore(mContext,"UserInfo");
		uid = preferenceStore.getString("user_id", null);
		initView();
		// 获取圈信息
		messageTask();
	}

	private void initView() {

		TextView centerText = (TextView) findViewById(R.id.title_info);
		centerText.setText(R.string.message);
		title_text = (TextView) findViewById(R.id.edit_info);
		title_text.setText(R.string.btn_clear);

		title_text.setOnClickListener(this);
		Button backButton = (Button) findViewById(R.id.backbtn);
		//返回按钮
		backButton.setOnClickListener(this);
		//消息列表
		listviewMessage = (SuperPullRefreshListView) findViewById(R.id.listview_message);
		listVilewLoad(listviewMessage);
	}

	private void listVilewLoad(
			final SuperPullRefreshListView listView) {
		//圈子消息列表初始化
		listView.setCanRefresh(true);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Resetting page first makes the task rebuild the list and the adapter.
				// refreshComplete is called right after the task starts, not when it ends.
				page = 1;
				messageTask();
				listView.refreshComplete();
			}
		});

		listView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page only advances when a request will be made; when offline, messageTask
				// just shows the network toast and page stays the same.
				if (AppUtils.isNetworkConnected(mContext)) {
					page++;
				}
				messageTask();
				listView.loadComplete();
			}
		});
	}

	final void messageTask() {
		boolean isCanConnect = AppUtils.isNetworkConnected(mContext);
		if (isCanConnect) {
			// The thread-pool executor lets a refresh or load-more run alongside any task still in
			// progress.
			new MessageAsyncTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.msg_error_connect_network);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_info:
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.showContent(R.string.msg_confrim_message);
			confirmDialog.setConfirmListener(this);
			break;
		case R.id.backbtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void dialogConfrim() {
		clearMessageTask();
	}

	private void clearMessageTask() {
		boolean isCanConnect = AppUtils.isNetworkConnected(mContext);
		if (isCanConnect) {
			// Nothing is sent when the list is already empty.
			if (circleList.size() > 0) {
				new ClearMessageAsyncTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			AppUtils.showToast(mContext, R.string.msg_error_connect_network);
		}
	}
}
