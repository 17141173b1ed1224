/*
 * Shows check-in records, one row per CheckInPerson with the student's name and two time strings.
 * Rows are reused through a ViewHodler stored in the view's tag.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.CheckInPerson;

import java.util.List;

public class CheckInAdapter extends BaseAdapter {
	private LayoutInflater layout;
	/**
	 * Raw list whose elements are cast to CheckInPerson; getCount reports a null list as empty.
	 */
	private List list;

	public CheckInAdapter(Context context, List list) {
		this.layout = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		// A row is inflated and its three TextViews are looked up only on first use; recycled rows
		// take the cached holder from their tag.
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = layout.inflate(R.layout.list_item_checkin, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.classcheck_student_name);
			holder.time1 = (TextView) convertView
					.findViewById(R.id.student_check_atten_time);
			holder.time2 = (TextView) convertView
					.findViewById(R.id.class_check_study_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.name.setText(((CheckInPerson) list.get(position)).getName());
		// getTime1 fills the student_check_atten_time view and getTime2 fills the
		// class_check_study_time view.
		holder.time1
				.setText(((CheckInPerson) list.get(position)).getTime1());
		holder.time2
				.setText(((CheckInPerson) list.get(position)).getTime2());
		return convertView;
	}

	class ViewHodler {
		TextView name;
		TextView time1;
		TextView time2;
	}

}
