/*
 * Binds attendance records to list rows that show a real name and first and last times. Each row
 * is coloured from its first status and its name. Rows are recycled through a ViewHodler tag that
 * holds the three TextViews.
 */
package com.android.hht.superapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.Attendancesinfo;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AttendanceinfoAdapter extends BaseAdapter {
private List list;
	private LayoutInflater layout;
	public AttendanceinfoAdapter(Context context, List list)
	{
		layout=LayoutInflater.from(context);
		this.list=list;
	}
	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list != null
				? list.size()
				: 0;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHodler viewhodler;
		if(view==null)
		{
			viewhodler=new ViewHodler();
			view=layout.inflate(R.layout.attendanceinfoitem, null);
			viewhodler.name=(TextView) view.findViewById(R.id.username);
			viewhodler.time1=(TextView) view.findViewById(R.id.firsttime);
			viewhodler.time2=(TextView) view.findViewById(R.id.lasttime);			
			view.setTag(viewhodler);
		}
		else
		{
			viewhodler=(ViewHodler) view.getTag();
		}
		viewhodler.name.setText(((Attendancesinfo)list.get(position)).getRealname());
		viewhodler.time1.setText(((Attendancesinfo)list.get(position)).getFirsttime());
		viewhodler.time2.setText(((Attendancesinfo)list.get(position)).getLasttime());
		// Every branch sets all three colours, because a recycled row would otherwise keep the
		// colours of the record it showed before.
		if(((Attendancesinfo)list.get(position)).getFirststatus()!=null)
		{
			// A first status of "1" or "2" turns only the first time red.
			if(((Attendancesinfo)list.get(position)).getFirststatus().equals("2")||((Attendancesinfo)list.get(position)).getFirststatus().equals("1"))
			{
				viewhodler.name.setTextColor(Color.BLACK);
				viewhodler.time1.setTextColor(Color.RED);
				viewhodler.time2.setTextColor(Color.BLACK);
				
			}
			else
			{
				viewhodler.name.setTextColor(Color.BLACK);
				viewhodler.time1.setTextColor(Color.BLACK);
				viewhodler.time2.setTextColor(Color.BLACK);
			} 			
		}
		else if(((Attendancesinfo)list.get(position)).getRealname().equals("姓名"))
		{
			viewhodler.name.setTextColor(Color.GRAY);
			viewhodler.time1.setTextColor(Color.GRAY);
			viewhodler.time2.setTextColor(Color.GRAY);
		}
		else
		{
			viewhodler.name.setTextColor(Color.BLACK);
			viewhodler.time1.setTextColor(Color.BLACK);
			viewhodler.time2.setTextColor(Color.BLACK);
		}
		return view;
	}
	/**
	 * Caches the row's three TextViews so findViewById runs only when a row is inflated.
	 */
	static class ViewHodler {
		TextView name;
		TextView time1;
		TextView time2;
	}
}
