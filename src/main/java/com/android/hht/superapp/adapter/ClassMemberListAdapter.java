/*
 * Lists class members by real name, one ClassMemberInfo per row. Rows are inflated from
 * class_member_item and reused through a ViewHolder stored in the view tag.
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
import com.android.hht.superapp.entity.ClassMemberInfo;

import java.util.ArrayList;

public class ClassMemberListAdapter extends BaseAdapter {
	/**
	 * Must be non-null, since getCount reads its size directly; elements are cast to
	 * ClassMemberInfo.
	 */
	private ArrayList ClassMemberList;
	private LayoutInflater inflater;

	public ClassMemberListAdapter(Context context, ArrayList list) {
		inflater = LayoutInflater.from(context);
		this.ClassMemberList = list;
	}

	@Override
	public int getCount() {
		return ClassMemberList.size();
	}

	@Override
	public Object getItem(int position) {
		return ClassMemberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created on every call, but for a recycled row it is replaced by the one
		// taken from the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_member_item, null);
			viewHolder.tv_member_name = (TextView) convertView
					.findViewById(R.id.tv_member_name);
			// iv_go is looked up and cached but never set during binding, so it keeps whatever the
			// layout defines.
			viewHolder.iv_go = (ImageView) convertView
					.findViewById(R.id.classmember_go_to);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = ((ClassMemberInfo) ClassMemberList.get(position)).getRealname();
		viewHolder.tv_member_name.setText(name);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_go;
		TextView tv_member_name;
	}
}
