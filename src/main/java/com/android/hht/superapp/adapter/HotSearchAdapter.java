/*
 * Shows each keyword as one centred, single-line TextView built in code. Each item must be a
 * TeacherInfo, because the keyword is read from its teacher name.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hht.superapp.entity.TeacherInfo;

import java.util.ArrayList;

/**
 * Grid of hot search keywords, each kept in a TeacherInfo's teacher name.
 */
public class HotSearchAdapter extends CommonAdapter {

	public HotSearchAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is always a TextView made below, so the cast holds.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(mContext);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine(true);
			// Eight density-independent pixels of padding. At density 2.0 this gives (int)(8 *
			// 2.0) = 16 px on each side.
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
		}
		// This runs for new and recycled views alike, so a reused view never keeps an old keyword.
		text.setText(((TeacherInfo) mDatas.get(position)).getTeacherName());
		return text;
	}
}
