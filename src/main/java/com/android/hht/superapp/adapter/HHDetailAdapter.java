package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HHUSBDriverFileInfo;

import java.util.List;

/**
 * List of file entries; the one row chosen through setSelectItem is highlighted and shows a copy
 * button.
 */
public class HHDetailAdapter extends BaseAdapter {
	public static String TAG = "DetailAdapter";
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Overwritten by every getView call, so it is valid only within one call.
	 */
	private HHDetailAdapter$ViewHolder holder = null;
	List mDatas;
	private int selectItem = -1;

	public HHDetailAdapter(Context context,List datas){
		mContext = context;
		mDatas = datas;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// mDatas must not be null.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new HHDetailAdapter$ViewHolder(this);
			convertView = inflater.inflate(
					R.layout.hh_fragment_hhpc_detail_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_title);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_content_date);
			holder.size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_button);
			convertView.setTag(holder);
		} else {
			holder = (HHDetailAdapter$ViewHolder) convertView.getTag();
		}

		// the selected row is highlighted and shows its copy button
		if (position == selectItem) {
			holder.ll.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.orange));
			final Button btnCopy = (Button) convertView
					.findViewById(R.id.button1);
			
			final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cb_checkBox);
			// Reattached on every bind of the selected row, so it always carries the current
			// position and that row's check box.
			btnCopy.setOnClickListener(new HHDetailAdapter$1(this, position, checkBox));
		} else {
			holder.ll.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		holder.icon.setImageResource(((HHUSBDriverFileInfo) mDatas
				.get(position)).getImgResId());

		holder.name.setText(((HHUSBDriverFileInfo) mDatas.get(position))
				.getName());
		holder.date.setText(((HHUSBDriverFileInfo) mDatas.get(position))
				.getDate());
		holder.size.setText(((HHUSBDriverFileInfo) mDatas.get(position))
				.getSize());

		return convertView;
	}

	/**
	 * -1 selects nothing. The new selection shows only after the list redraws, as no
	 * notifyDataSetChanged is called here.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}


}
