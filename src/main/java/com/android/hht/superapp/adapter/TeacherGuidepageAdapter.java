/*
 * Fills a list of teacher name cells, one per TeacherInfo, and reuses inflated rows through a
 * holder stored as the row's tag. A cell is drawn highlighted, with the pressed background and
 * green text, when its entry is marked selected or its name equals the subject given to the
 * constructor. Every other cell is drawn plain.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.TeacherInfo;

import java.util.List;

/**
 * 描述：适配器
 */
public class TeacherGuidepageAdapter extends BaseAdapter {
	private List mList;
	private LayoutInflater mInflater;
	/**
	 * A name whose matching row is always drawn highlighted, whatever that entry's selected flag
	 * says.
	 */
	private String subject;

	public TeacherGuidepageAdapter(Context context, List lists, String subject) {
		mList = lists;
		mInflater = LayoutInflater.from(context);
		this.subject = subject;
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
		HolderView holderview = null;
		if (convertView == null) {
			holderview = new HolderView();
			convertView = mInflater.inflate(
					R.layout.item_info_guidepage_school_item, null);
			holderview.appName = (TextView) convertView
					.findViewById(R.id.guidepage_tv);
			convertView.setTag(holderview);
		} else {
			holderview = (HolderView) convertView.getTag();
		}
		// The raw List is cast per row, so every element must be a TeacherInfo.
		TeacherInfo teacherInfo = (TeacherInfo) mList.get(position);
		holderview.appName.setText(teacherInfo.getTeacherName());

		// Both branches set the background and the text color because a recycled row still carries
		// the look of the row it last showed.
		if (teacherInfo.isSelect()) {
			holderview.appName
					.setBackgroundResource(R.drawable.login_app_bg_pressed);
			holderview.appName.setTextColor(0xff3aa501);
		} else {
			holderview.appName
					.setBackgroundResource(R.drawable.login_app_bg_normal);
			holderview.appName.setTextColor(holderview.appName.getContext()
					.getResources().getColor(R.color.text_unselect_color));
		}
		// This check runs after the selected/unselected branch, so a name match overrides the
		// unselected look. A null teacher name would throw here.
		if (teacherInfo.getTeacherName().equals(subject)) {
			holderview.appName
					.setBackgroundResource(R.drawable.login_app_bg_pressed);
			holderview.appName.setTextColor(0xff3aa501);
		}

		return convertView;
	}

	class HolderView {
		TextView appName;
	}
}
