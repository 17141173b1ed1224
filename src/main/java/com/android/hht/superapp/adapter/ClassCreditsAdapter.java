/*
 * Lists a class's credit entries: each row shows the credit action name, its date string and the
 * credits gained with a leading plus sign. List elements are ClassCreditInfo.CreditInfo, and rows
 * are reused through a HolderView kept in the view tag.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassCreditInfo;

import java.util.List;

public class ClassCreditsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null, because getCount reads its size directly.
	 */
	private List datas;
	private LayoutInflater inflater;

	public ClassCreditsAdapter(Context context, List datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.class_credit_item_layout, null);
			holder = new HolderView();
			holder.action = (TextView) convertView
					.findViewById(R.id.credit_item_action);
			holder.time = (TextView) convertView
					.findViewById(R.id.credit_item_time);
			holder.score = (TextView) convertView
					.findViewById(R.id.credit_item_score);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// The entity's public fields are read directly rather than through getters.
		ClassCreditInfo.CreditInfo entity = (ClassCreditInfo.CreditInfo) datas
				.get(position);
		holder.action.setText(entity.credits_name);
		holder.time.setText(entity.dateline);
		// The plus sign is always prefixed, so a wave_credits of 5 shows as "+5".
		holder.score.setText("+" + entity.wave_credits);
		return convertView;
	}

	class HolderView {
		TextView action;
		TextView time;
		TextView score;
	}

}
