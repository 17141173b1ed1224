/*
 * Opens the chat screen for a tapped group name. It reads the row index that
 * IMGroupAdapter.getView stores as the view's tag, looks up that IMGroupEntity in the adapter's
 * list, and passes its class ID, group ID and name with chatType 1.
 */
package com.android.hht.superapp.adapter;

import android.content.Intent;
import android.view.View;

import com.android.hht.superapp.ChatActivity;
import com.android.hht.superapp.entity.IMGroupEntity;

class GroupChatClickListener implements View.OnClickListener {

	final IMGroupAdapter adapter;
	
	public GroupChatClickListener(IMGroupAdapter imGroupAdapter) {
		super();
		this.adapter = imGroupAdapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		Intent intent = new Intent(adapter.mContext, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatType", 1);
		intent.putExtra("classID", ((IMGroupEntity) adapter.list.get(pos)).classID);
		intent.putExtra("groupID", ((IMGroupEntity) adapter.list.get(pos)).groupID);
		intent.putExtra("groupName", ((IMGroupEntity) adapter.list.get(pos)).groupName);
		adapter.mContext.startActivity(intent);
	}
}
