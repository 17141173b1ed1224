/*
 * Opens the contact details screen for a tapped group member. It takes the view's tag as an
 * IMGroupParentViewHolder, uses its bound position to find the member's uid in the adapter's list,
 * and passes usertype "3" for every member.
 */
package com.android.hht.superapp.adapter;

import android.content.Intent;
import android.view.View;

import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.entity.IMGroupMemberEntity;

class ItemClickListener implements View.OnClickListener {

	final IMGroupParentAdapter adapter;

	ItemClickListener(IMGroupParentAdapter imGroupParentAdapter) {
		super();
		this.adapter = imGroupParentAdapter;
	}

	@Override
	public void onClick(View v) {
		IMGroupParentViewHolder holder = (IMGroupParentViewHolder) v.getTag();
		String uid=((IMGroupMemberEntity)adapter.list.get(holder.position)).uid;
		Intent intent = new Intent(adapter.mContext,ContactInfoActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("usertype", "3");
		adapter.mContext.startActivity(intent);
	}

}
