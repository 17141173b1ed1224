/*
 * Opens the group member screen for a tapped group icon. The row index stored as the view's tag by
 * IMGroupAdapter.getView selects the entity, which is passed whole as a Serializable extra.
 */
package com.android.hht.superapp.adapter;

import android.content.Intent;
import android.view.View;

import com.android.hht.superapp.GroupMemberActivity;

import java.io.Serializable;

class GroupInfoClickListener implements View.OnClickListener {

	final IMGroupAdapter adapter;
	
	public GroupInfoClickListener(IMGroupAdapter imGroupAdapter) {
		super();
		this.adapter = imGroupAdapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		Intent intent = new Intent(adapter.mContext, GroupMemberActivity.class);
		intent.putExtra("entity", (Serializable)adapter.list.get(pos));
		adapter.mContext.startActivity(intent);
	}
}
