/*
 * Lists teachers from TeacherInfo items, showing avatar, name, subject and grade, plus a dot that
 * marks whether each teacher is selected. The dot only reflects each item's isSelect value at bind
 * time; nothing here changes that value. Row views are recycled through TeacherFollowViewHolder.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superproject.R;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.List;

public class TeacherFollowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List mList;

	public TeacherFollowAdapter(Context context, List list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherFollowViewHolder holder = null;
		if (convertView == null) {
			holder = new TeacherFollowViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_teacher_follow_item, null);
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.iv_head_dot = (ImageView) convertView
					.findViewById(R.id.iv_head_dot);
			holder.tv_teacher_name = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);
			holder.tv_subject_teacher = (TextView) convertView
					.findViewById(R.id.tv_subject_teacher);
			holder.tv_grade_name = (TextView) convertView
					.findViewById(R.id.tv_grade_name);
			convertView.setTag(holder);
		} else {
			holder = (TeacherFollowViewHolder) convertView.getTag();
		}
		// Items are cast to TeacherInfo, so the list must hold only that type.
		TeacherInfo teacherInfo = (TeacherInfo) mList.get(position);
		String iconPath = teacherInfo.getAvatarPath();
		// Only a null path falls back to the default icon; an empty path is still handed to a new
		// ImageLoader2.
		if (iconPath != null) {
			new ImageLoader2().display(iconPath,
					holder.iv_head, mContext, 102);
		} else {
			// Setting the default explicitly keeps a recycled row from showing the previous
			// teacher's avatar.
			holder.iv_head.setImageResource(R.drawable.default_icon);
		}
		holder.tv_teacher_name.setText(teacherInfo.getTeacherName());
		holder.tv_subject_teacher.setText(teacherInfo.getSubjectName());
		holder.tv_grade_name.setText(teacherInfo.getGradeName());
		// Both branches set a background, so a recycled dot never keeps the previous teacher's
		// state.
		if(teacherInfo.isSelect()){
			holder.iv_head_dot.setBackgroundResource(R.drawable.teacher_follow_choose);
		}else{
			holder.iv_head_dot.setBackgroundResource(R.drawable.teacher_follow_not_choose);
		}
		return convertView;
	}

}
