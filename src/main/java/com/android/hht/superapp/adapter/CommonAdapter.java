/*
 * Base adapter that keeps the context and the data list for subclasses, which build the rows in
 * getView. A null list reads as empty.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter over a data list; subclasses build the rows.
 */
public abstract class CommonAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * Raw list. Each subclass casts items to its own row type.
	 */
	protected List mDatas;

	public CommonAdapter(Context context, List datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, so no row is asked for.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever items are inserted or removed.
		return position;
	}
}
