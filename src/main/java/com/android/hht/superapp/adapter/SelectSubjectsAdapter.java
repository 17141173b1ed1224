/*
 * Shows a TeacherInfo subject name per row and highlights rows whose item is marked selected, but
 * only when the adapter was built with the select flag on. The highlight swaps the background,
 * text color and close-icon visibility. Each row stores its original layout values in the holder
 * so the highlight can be undone when the view is reused.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.TeacherInfo;

import java.util.List;

public class SelectSubjectsAdapter extends BaseAdapter {

	private List mList;
	private LayoutInflater mInflater;
	/**
	 * When false, no row is ever highlighted whatever the items' own flags say.
	 */
	private boolean isSelected = false;

	public SelectSubjectsAdapter(Context context, List list, boolean select) {
		mList = list;
		isSelected = select;
		mInflater = LayoutInflater.from(context);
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

		HolderView holderView;

		if (convertView == null) {

			holderView = new HolderView();

			convertView = mInflater.inflate(R.layout.app_list_view_item, null);

			holderView.appName = (TextView) convertView
					.findViewById(R.id.subjcet_name);
			holderView.deleteIcon = (TextView) convertView
					.findViewById(R.id.close);
			// These defaults are captured once, right after inflation and before any highlight is
			// applied, so they reflect the layout's own look and can restore recycled rows.
			holderView.defaultBackground = holderView.appName.getBackground();
			holderView.defaultTextColors = holderView.appName.getTextColors();
			holderView.defaultIconVisibility = holderView.deleteIcon.getVisibility();
			convertView.setTag(holderView);

		} else {

			holderView = (HolderView) convertView.getTag();

		}
		TeacherInfo info = (TeacherInfo) mList.get(position);

		holderView.appName.setText(info.getSubjectName());

		// Both the item flag and the adapter flag must be true to highlight.
		if (info.isSelect() && isSelected) {
			holderView.appName.setBackgroundResource(R.drawable.subject_update);
			holderView.deleteIcon.setVisibility(View.VISIBLE);
			// The highlight color is given as a fully opaque ARGB literal.
			holderView.appName
					.setTextColor(0xff3aa501);
		} else {
			// Restoring all three saved values undoes every change the highlight branch made to a
			// recycled row.
			holderView.appName.setBackgroundDrawable(holderView.defaultBackground);
			holderView.deleteIcon.setVisibility(holderView.defaultIconVisibility);
			holderView.appName.setTextColor(holderView.defaultTextColors);
		}

		return convertView;
	}

	class HolderView {
		TextView appName;
		TextView deleteIcon;
		Drawable defaultBackground;
		ColorStateList defaultTextColors;
		int defaultIconVisibility;
	}
}
