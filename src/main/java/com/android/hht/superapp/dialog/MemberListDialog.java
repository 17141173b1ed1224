/*
 * Dialog with a ListView whose adapter is given this dialog's members list. Each refresh rebuilds
 * that list and tells the adapter to redraw.
 */
package com.android.hht.superapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.android.hht.superapp.adapter.MemberListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the room's members: those on video first, then the others.
 */
public class MemberListDialog extends Dialog {
	/**
	 * The list instance handed to the adapter. Refreshes change its contents and never replace it.
	 */
	private final ArrayList members = new ArrayList();
	private final MemberListAdapter adapter;

	public MemberListDialog(Context context) {
		super(context);
		ListView listView = new ListView(context);
		adapter = new MemberListAdapter(context, members);
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	public void refreshMemberData(List normalMembers, List videoMembers) {
		// Members on video come first, then the rest. A member in both lists appears twice.
		members.clear();
		members.addAll(videoMembers);
		members.addAll(normalMembers);
		// The adapter is notified because the list changed in place.
		adapter.notifyDataSetChanged();
	}
}
