/*
 * Lists group members, showing each IMGroupMemberEntity's avatar, nickname and real name. getView
 * inflates chat_group_gridview_item only when no view is recycled, keeps the child views in an
 * IMGroupParentViewHolder stored as the view's tag, and attaches an ItemClickListener to the item
 * container. That listener reads list through this adapter to open the tapped member's details.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

/**
 * 群组成员列表adapter
 *
 */
public class IMGroupParentAdapter extends BaseAdapter {
	private static final String TAG = "IMGroupParentAdapter";
	Context mContext;
	/**
	 * Holds IMGroupMemberEntity items by reference; ItemClickListener reads it by position.
	 */
	ArrayList list;
	private LayoutInflater inflater;

	
	/**
	 * A single loader instance serves every row of this adapter.
	 */
	private ImageLoader2 mImageDownloadThread = null;
	
	public IMGroupParentAdapter(Context context, ArrayList list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		
		mImageDownloadThread=new ImageLoader2();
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
		IMGroupParentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_group_gridview_item, null);
			holder = new IMGroupParentViewHolder();
			holder.item=(RelativeLayout) convertView.findViewById(R.id.content);
			holder.head=(ImageView) convertView.findViewById(R.id.headimg);
			holder.username=(TextView) convertView.findViewById(R.id.username);
			holder.realname=(TextView) convertView.findViewById(R.id.address_realname_content);
			convertView.setTag(holder);
			holder.item.setOnClickListener(new ItemClickListener(this));
		} else {
			holder = (IMGroupParentViewHolder) convertView.getTag();
		}
		// Rewritten on every bind because the holder moves between rows as views are recycled.
		holder.position=position;
		// An empty avatar skips loading and shows the default head.
		if (!TextUtils.isEmpty(((IMGroupMemberEntity)list.get(position)).avatar)) {
			mImageDownloadThread.display(((IMGroupMemberEntity)list.get(position)).avatar, holder.head, mContext, 102);
		} else {
			holder.head.setImageResource(R.drawable.common_head);
		}
		// Nickname and real name are set on every bind, so no text is left over from a recycled
		// row.
		holder.username.setText(((IMGroupMemberEntity)list.get(position)).nickname);
		holder.realname.setText(((IMGroupMemberEntity)list.get(position)).realname);
		return convertView;
	}

	/**
	 * Callers use this after changing the contents of list so the rows are rebuilt.
	 */
	public void refresh() {
		this.notifyDataSetChanged();
	}
}
