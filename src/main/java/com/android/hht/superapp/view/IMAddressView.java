/*
 * Builds the address-book page in code as a vertical LinearLayout. From top to bottom it holds a
 * search field that works as a button, an entry for the assistant chat, a list of group chats, and
 * a pull-to-refresh contact list. The groups are rebuilt from UserInfoManager each time loadGroups
 * runs, which happens at construction and in showCursor. The contact list reuses MyApplication's
 * adapter when one exists. Otherwise, and on every pull, MyApplication.SaveContacts is asked to
 * fill it.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.HxmActivity;
import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.R;
import com.android.hht.superapp.SearchContactActivity;
import com.android.hht.superapp.adapter.IMAddressListAdapter;
import com.android.hht.superapp.adapter.IMGroupAdapter;
import com.android.hht.superapp.entity.IMGroupEntity;
import com.android.hht.superapp.im.UserInfoManager;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Address book page: the class group chats, then the user's classes and, per class, its members
 * (MyApplication's SaveContactsTask loads and stores them), under a search field that opens
 * SearchContactActivity.
 */
public class IMAddressView implements View.OnClickListener {
	private Context mContext;
	private LinearLayout mView;
	private EditText searchEdit;
	private SuperPullRefreshListView listView;
	private ArrayList<IMGroupEntity> groups = new ArrayList<IMGroupEntity>();
	private IMGroupAdapter groupAdapter;

	public IMAddressView(Context context) {
		mContext = context;
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		searchEdit = new EditText(context);
		searchEdit.setSingleLine(true);
		searchEdit.setCursorVisible(false);
		// Not focusable, so a tap raises a click that onClick turns into opening the search
		// screen, instead of opening the keyboard here.
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(this);
		mView.addView(searchEdit);
		// 小秘书: the chat with the app's team
		TextView hxm = new TextView(context);
		hxm.setId(R.id.rl_hxm);
		hxm.setText(R.string.xiaomi_name);
		// 12 dp converted to pixels, for example 36 px at density 3.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		hxm.setPadding(pad, pad, pad, pad);
		hxm.setOnClickListener(this);
		mView.addView(hxm);
		// the class group chats: a name opens the group's chat
		groupAdapter = new IMGroupAdapter(context, groups);
		ListView groupList = new ListView(context);
		groupList.setAdapter(groupAdapter);
		mView.addView(groupList);
		// Runs after groupAdapter exists, because loadGroups ends by refreshing it.
		loadGroups();
		listView = new SuperPullRefreshListView(context);
		listView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				MyApplication.getInstance().SaveContacts(mContext, listView);
			}
		});
		// A height of 0 with weight 1 gives the contact list all the height left after the views
		// above it.
		mView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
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
		loadGroups();
	}

	/** The groups the IM login listed, each named "classid_classname"; shown as the message list names them. */
	private void loadGroups() {
		// Clearing first keeps repeated loads, for example from showCursor, from duplicating
		// groups.
		groups.clear();
		for (Map.Entry<String, String> g : UserInfoManager.getInstance().getGroupID2Name().entrySet()) {
			IMGroupEntity group = new IMGroupEntity();
			// For the value "12_Class One", classID is "12" and the name is "Class One" plus the
			// postfix. With no underscore, cut is -1, so classID is empty and the whole value
			// becomes the name.
			int cut = g.getValue().indexOf('_');
			group.groupID = g.getKey();
			group.classID = g.getValue().substring(0, Math.max(cut, 0));
			group.groupName = g.getValue().substring(cut + 1) + mContext.getString(R.string.groupchat_postfix);
			groups.add(group);
		}
		groupAdapter.refresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_hxm) {
			mContext.startActivity(new Intent(mContext, HxmActivity.class));
			return;
		}
		// Only the search field and the assistant entry use this listener, so every click that
		// reaches this point comes from the search field.
		Intent intent = new Intent(mContext, SearchContactActivity.class);
		intent.putExtra("contact", MyApplication.getInstance().getAllFriends());
		mContext.startActivity(intent);
	}
}
