/*
 * Turns a list of strings into rows of a checked-text layout, with each row showing one entry's
 * text. getView inflates a row the first time and stores a holder in the row's tag. Later calls
 * that get a recycled row reuse the CheckedTextView held there instead of searching the layout
 * again.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.android.hht.superapp.R;

import java.util.ArrayList;

public class RadioLIstVIewOnlyTextViewAdpter extends BaseAdapter{
	private ArrayList mDatas = new ArrayList();
	private String selectText;
	private LayoutInflater inflater;
	/**
	 * Holder of the row most recently bound. getView overwrites it on every call, so it only
	 * refers to the current row while that call runs.
	 */
	private ViewHolder holder;
	public RadioLIstVIewOnlyTextViewAdpter(Context context, ArrayList list) {
		inflater = LayoutInflater.from(context);
		mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		CheckedTextView name;
	}

	public String getSelected() {
		return selectText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.test_check_listview_layout, null);
			holder.name = (CheckedTextView) convertView.findViewById(R.id.clv_name);
			holder.name.setChecked(false);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each element is cast to CharSequence, so the list given to the constructor must hold
		// strings or other text.
		holder.name.setText((CharSequence) mDatas.get(position));
		holder.name.setChecked(true);

		return convertView;
	}

}
