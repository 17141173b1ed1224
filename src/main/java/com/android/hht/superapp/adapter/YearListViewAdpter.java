/*
 * Shows a list of years in a dropdown row layout, reusing rows through YearListViewHolder. Each
 * item must be an Integer, because getView casts it before turning it into text.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;

import java.util.ArrayList;

public class YearListViewAdpter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The empty list is replaced by the caller's list in the constructor, and that list is then
     * shared, not copied.
     */
    private ArrayList yearList = new ArrayList();

    public YearListViewAdpter(Context context, ArrayList yearList) {
        this.inflater = LayoutInflater.from(context);
        this.yearList = yearList;
    }

    @Override
    public int getCount() {
        return yearList.size();
    }

    @Override
    public Object getItem(int position) {
        return yearList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        YearListViewHolder holder = null;
        // A recycled view already carries its holder, so inflating and looking up the view happen
        // only for new rows.
        if (view == null) {
            holder = new YearListViewHolder(this);
            view = inflater.inflate(R.layout.item_year_dropdown, null);
            holder.year_tv = (TextView) view.findViewById(R.id.yeardrop_text);
            view.setTag(holder);
        } else {
            holder = (YearListViewHolder) view.getTag();
        }
        // An item that is not an Integer throws ClassCastException here. For example, 2023 is
        // shown as "2023".
        holder.year_tv.setText(((Integer) yearList.get(position)).toString());
        return view;
    }
}
