/*
 * Binds a list of HHUSBDriverFileInfo entries to single-TextView rows, each showing the entry's
 * name and icon drawable. One row, chosen through setSelectItem, is drawn highlighted with a
 * border and a replacement icon. Rows are recycled through a ListItemViewHolder kept as the view's
 * tag.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HHUSBDriverFileInfo;

import java.util.List;

public class HHListItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List mDatas;
	/**
	 * Position of the highlighted row, 1 until setSelectItem changes it. Setting it does not
	 * redraw the list, so the caller must trigger a refresh.
	 */
	private int selectItem = 1;

	public void setSelectItem(int selectItem)
	{
		this.selectItem = selectItem;
	}

	/**
	 * Highlight icons are indexed by row position, so selecting row 1 shows video_select. A
	 * selected position needs an entry in this array.
	 */
	private int[] selectedImgResIDs = { R.drawable.video_play,
			R.drawable.video_select, R.drawable.check_select,
			R.drawable.file_select,R.drawable.image_select,R.drawable.music_select };

	public HHListItemAdapter(Context context, List mDatas) {
		this.mDatas = mDatas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.mDatas.size();
	}

	@Override
	public Object getItem(int po) {
		return this.mDatas.get(po);
	}

	@Override
	public long getItemId(int po) {
		return po;
	}

	@Override
	public View getView(int po, View convertView, ViewGroup parent) {
		ListItemViewHolder holder;
		if (convertView == null) {
			holder = new ListItemViewHolder(this);
			convertView = inflater.inflate(R.layout.hh_list_item, parent,
					false);

			holder.item = (TextView) convertView.findViewById(R.id.tvItem);

			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ListItemViewHolder) convertView.getTag();
		}
		// Row 0 carries its icon at the end side, and every other row carries it at the start
		// side.
		if(po == 0)
		{
			holder.item.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ((HHUSBDriverFileInfo)mDatas.get(po)).getImgResId(), 0);
		}else{
			holder.item.setCompoundDrawablesRelativeWithIntrinsicBounds(((HHUSBDriverFileInfo)mDatas.get(po)).getImgResId(), 0, 0, 0);
		}
		if(po == selectItem){
			convertView.setBackgroundResource(R.drawable.textview_border);
			// The highlight icon replaces whichever icon was set above and is always placed at the
			// start side, even on row 0.
			holder.item.setCompoundDrawablesRelativeWithIntrinsicBounds(selectedImgResIDs[po], 0, 0, 0);
		}else
		{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		holder.item.setText(((HHUSBDriverFileInfo)mDatas.get(po)).getName());
		return convertView;
	}
}
