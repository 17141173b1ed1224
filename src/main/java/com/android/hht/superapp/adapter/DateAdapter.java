/*
 * Fills a grid with one cell per WeekItem, showing its week, day, month and year text, and lets
 * one cell at a time stand out with a larger day number and a visible lunar label. getView keeps
 * every day and lunar view it creates in shared lists. The cell click handler and showtoday walk
 * those lists to reset every cell before highlighting one. A click also writes year-month-day into
 * the supplied tv_date and then clicks btn_all. setSelectedPosition must run before the grid
 * binds, so that position is highlighted and remembered for showtoday.
 */
package com.android.hht.superapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.WeekItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateAdapter extends BaseAdapter {
	/**
	 * Items are cast to WeekItem in getView, so every element must be one.
	 */
	private List list;
	private Context context;
	/**
	 * These view lists grow on each getView call and are read by the click handler and showtoday;
	 * nothing shown removes entries.
	 */
	private List weekViews = new ArrayList();
	List dayViews = new ArrayList();
	private TextView today_day;
	private List monthViews = new ArrayList();
	List lunarViews = new ArrayList();
	private TextView today_lunar;
	private List yearViews = new ArrayList();
	Button btn_all;
	private Button btn_late;
	private Button btn_none;
	private Button btn_today;
	TextView tv_date;
	public DateAdapter() {

	}

	/**
	 * Defaults to 0, so the first cell is highlighted unless another position is set before
	 * binding.
	 */
	private int selectedPosition = 0;

	public DateAdapter(Context context, List list, final TextView tv_date,
			Button btn_all, Button btn_late, Button btn_none, Button btn_today) {
		super();
		this.list = list;
		this.context = context;
		this.tv_date = tv_date;
		this.btn_all = btn_all;
		this.btn_late = btn_late;
		this.btn_none = btn_none;
		this.btn_today = btn_today;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call builds a fresh cell and adds fresh entries to
		// the view lists.
		View view = LayoutInflater.from(context).inflate(R.layout.gridview_item,
				null);
		final TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
		final TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
		final TextView tv_month = (TextView) view
				.findViewById(R.id.tv_month);
		final TextView tv_lunar = (TextView) view.findViewById(R.id.tv_lunar);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout);
		final TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
		weekViews.add(tv_week);
		dayViews.add(tv_day);
		Log.d("DAY",((WeekItem) list.get(position)).getDay());
		monthViews.add(tv_month);
		lunarViews.add(tv_lunar);
		yearViews.add(tv_year);
		final WeekItem weekItem = (WeekItem) list.get(position);
		layout.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// Every known cell goes back to the normal style (size 18, top padding 10, lunar
				// hidden) before the tapped cell gets size 20, no top padding and its lunar label.
				for (int i = 0; i < dayViews.size(); i++) {
					((TextView) dayViews.get(i)).setTextSize(18);
					((TextView) dayViews.get(i)).setPadding(10, 10, 10, 0);
				}

				for (int i = 0; i < lunarViews.size(); i++) {
					((TextView) lunarViews.get(i)).setVisibility(View.GONE);
				}
				tv_day.setTextSize(20);
				tv_day.setPadding(10, 0, 10, 0);

				tv_lunar.setVisibility(View.VISIBLE);
				// keep the last run of digits found in the month label
				Pattern   p   =   Pattern.compile("[0-9\\.]+");   
		        Matcher   m   =   p.matcher(tv_month.getText());   
		        String month = "";
		        while(m.find())   
		        {   
		            month  = m.group();   
		        }
				// If the month label holds no digits, month stays empty and the text reads year,
				// two dashes, day; for a label whose digit runs are 3 then 12, month is 12.
				tv_date.setText(tv_year.getText() + "-"
						+ month + "-"
						+ tv_day.getText());
				// Runs btn_all's click handling after tv_date is set, so that handling sees the
				// new date.
				btn_all.performClick();
			}
		});
	// The selected cell gets the highlighted style when bound and is kept as today_day and
	// today_lunar for showtoday.
	if (position == selectedPosition) {
		today_day = (TextView) view.findViewById(R.id.tv_day);
		today_lunar = (TextView) view.findViewById(R.id.tv_lunar);
		today_day = tv_day;
		today_lunar = tv_lunar;

		tv_day.setTextSize(20);
		tv_day.setPadding(10, 0, 10, 0);
		tv_lunar.setVisibility(View.VISIBLE);
	}

		tv_week.setText(weekItem.getWeek());
		tv_day.setText(weekItem.getDay());
		tv_month.setText(weekItem.getMonth());
		tv_year.setText(weekItem.getYear());
		return view;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Requires getView to have bound selectedPosition at least once. Otherwise today_day and
	 * today_lunar are still null here.
	 */
	public void showtoday() {
		for (int i = 0; i < dayViews.size(); i++) {
			((TextView) dayViews.get(i)).setTextSize(18);
			((TextView) dayViews.get(i)).setPadding(10, 10, 10, 0);
		}

		for (int i = 0; i < lunarViews.size(); i++) {
			((TextView) lunarViews.get(i)).setVisibility(View.GONE);
		}
		today_day.setTextSize(20);
		today_day.setPadding(10, 0, 10, 0);
		today_lunar.setVisibility(View.VISIBLE);
	}
}
