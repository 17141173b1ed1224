package com.android.hht.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HHPopupMenuBarEntity;

/**
 * Grid adapter over the datas list of its owning HHDesktopPopActivity, read on every call rather
 * than copied. Each cell is a TextView showing an HHPopupMenuBarEntity's label with its drawable
 * above.
 */
class MyAdapter extends BaseAdapter {

	final HHDesktopPopActivity activity;
	private LayoutInflater inflater;

	public MyAdapter(HHDesktopPopActivity hhDesktopPopActivity, Context context) {
		super();
		this.activity = hhDesktopPopActivity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so onItemClick's position indexes datas directly.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HHPopupMenuBarEntity sub = (HHPopupMenuBarEntity) activity.datas
				.get(position);

		TextView t = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hh_desktop_pop_item, null);
			t = (TextView) convertView.findViewById(R.id.view_pop_item_text);
			// The TextView is kept as the tag so that recycled cells skip findViewById.
			convertView.setTag(t);
		} else {
			t = (TextView) convertView.getTag();
		}
		t.setText(sub.getLabel());
		t.setCompoundDrawablesWithIntrinsicBounds(0, sub.getDrawable(), 0, 0);

		return convertView;
	}
}
