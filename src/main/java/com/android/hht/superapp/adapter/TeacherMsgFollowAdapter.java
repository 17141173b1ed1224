/*
 * Lists follow-type message entries as plain text rows showing name, time and content. Inflated
 * rows are reused through a holder stored as the row's tag. The adapter only reads the list it was
 * given, and getData hands back that same list.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.TeacherMessageEntity;

import java.util.ArrayList;

/**
 * 描述:动态消息的出适配器
 */
public class TeacherMsgFollowAdapter extends BaseAdapter {
	/**
	 * Held by reference. If a caller edits the list returned by getData, it must call
	 * notifyDataSetChanged before the list view will redraw.
	 */
	private ArrayList lists;
	private LayoutInflater layoutInflater;
	private Context context;

	static class ViewHolder {
		TextView people_name;
		TextView time_tv;
		TextView content_tv;

	}

	public TeacherMsgFollowAdapter(Context context, ArrayList lists) {
		super();
		this.context = context;
		this.lists = lists;
		this.layoutInflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return this.lists.size();
	}

	public ArrayList getData() {
		return this.lists;
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(
					R.layout.teacher_msg_follow_item, null);

			holder = new ViewHolder();
			holder.people_name = (TextView) convertView
					.findViewById(R.id.student_name);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.content_tv = (TextView) convertView
					.findViewById(R.id.content_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Elements are cast to TeacherMessageEntity. A null entry skips binding, which leaves a
		// recycled row's previous text in place.
		TeacherMessageEntity teacherMessageEntity = (TeacherMessageEntity) this.lists
				.get(position);
		if (teacherMessageEntity != null) {
			holder.people_name.setText(teacherMessageEntity.getPeople_name());
			holder.time_tv.setText(teacherMessageEntity.getTime());
			holder.content_tv.setText(teacherMessageEntity
					.getContent_introduction());
		}
		return convertView;
	}

}
