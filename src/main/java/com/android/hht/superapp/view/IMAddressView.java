package com.android.hht.superapp.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.SearchContactActivity;
import com.android.hht.superapp.adapter.IMAddressListAdapter;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

/**
 * Address book page: the user's classes and, per class, its members (MyApplication's
 * SaveContactsTask loads and stores them), under a search field that opens SearchContactActivity.
 */
public class IMAddressView implements View.OnClickListener {
	private Context mContext;
	private LinearLayout mView;
	private EditText searchEdit;
	private SuperPullRefreshListView listView;

	public IMAddressView(Context context) {
		mContext = context;
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		searchEdit = new EditText(context);
		searchEdit.setSingleLine(true);
		searchEdit.setCursorVisible(false);
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(this);
		mView.addView(searchEdit);
		listView = new SuperPullRefreshListView(context);
		listView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				MyApplication.getInstance().SaveContacts(mContext, listView);
			}
		});
		mView.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
		IMAddressListAdapter adapter = MyApplication.getInstance().getAdapter(context);
		if (adapter != null) {
			listView.setAdapter(adapter);
		} else {
			MyApplication.getInstance().SaveContacts(context, listView);
		}
	}

	public View getView() {
		return mView;
	}

	/** 回到通讯录时显示搜索框光标 */
	public void showCursor() {
		searchEdit.setCursorVisible(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, SearchContactActivity.class);
		intent.putExtra("contact", MyApplication.getInstance().getAllFriends());
		mContext.startActivity(intent);
	}
}
