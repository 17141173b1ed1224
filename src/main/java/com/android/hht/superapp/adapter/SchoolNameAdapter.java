/*
 * Shows a list of TeacherInfo objects as rows that display only the teacher name. The constructor
 * keeps the caller's list by reference, so addNewsItem and getData work on that same list. After
 * adding items, notifyDataSetChanged must be called before the list view shows them.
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

import java.util.ArrayList;

public class SchoolNameAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private ArrayList mList;
	public SchoolNameAdapter(Context context,ArrayList list){
		mList = list;
		mInflater = LayoutInflater.from(context);
	}
	
	public void addNewsItem(TeacherInfo item){
		mList.add(item);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	public ArrayList getData() {
		return mList;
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
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.group_page_items, null);
			holder.appName = (TextView)convertView.findViewById(R.id.app_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null entry leaves the row's text unchanged, so a recycled row keeps the previous
		// item's name.
		TeacherInfo info = (TeacherInfo)mList.get(position);
		if (info!=null) {
			holder.appName.setText(info.getTeacherName());
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView appName;
	}
}
