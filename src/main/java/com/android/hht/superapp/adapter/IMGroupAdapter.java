/*
 * Lists groups by name. getView inflates group_groupentity_item only when no view is recycled,
 * attaches a GroupInfoClickListener to the icon and a GroupChatClickListener to the name, and
 * stores the row position as both views' tags so those listeners can index into list.
 * GroupNicknameCallback, registered in the constructor, edits entities of the same list; refresh
 * asks the ListView to redraw.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.IMGroupEntity;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;

import java.util.ArrayList;

public class IMGroupAdapter extends BaseAdapter {
	private static final String TAG = "IMGroupAdapter";
	Context mContext;
	/**
	 * Holds IMGroupEntity items by reference and is shared with the click listeners and the
	 * nickname callback.
	 */
	ArrayList list;
	private LayoutInflater inflater;

	private CallbackBundle mCallbackBundleModifyGroupNickname = new GroupNicknameCallback(
			this);

	public IMGroupAdapter(Context context, ArrayList list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);

		CallbackUtils.registerCallback("IMGroupAdapter",
				CallbackBundleType.CALLBACK_MODIFY_GROUP_NICKNAME,
				mCallbackBundleModifyGroupNickname);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IMGroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_groupentity_item,
					null);
			holder = new IMGroupViewHolder();
			holder.groupInfo = (ImageView) convertView
					.findViewById(R.id.headimg);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.address_class_name);
			convertView.setTag(holder);

			holder.groupInfo.setOnClickListener(new GroupInfoClickListener(
					this));

			holder.groupName.setOnClickListener(new GroupChatClickListener(
					this));

		} else {
			holder = (IMGroupViewHolder) convertView.getTag();
		}
		// The tags are set on every bind, not only at inflate time, because a recycled row then
		// shows a different group and its listeners must read the new index.
		holder.groupInfo
				.setTag(Integer.valueOf(position));
		holder.groupName
				.setTag(Integer.valueOf(position));
		holder.groupName
				.setText(((IMGroupEntity) list.get(position)).groupName);
		return convertView;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

}
