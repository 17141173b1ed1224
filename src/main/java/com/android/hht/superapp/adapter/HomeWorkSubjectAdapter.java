/*
 * Shows one line of text per LeleWorkEntity, either its subject or its grade depending on the
 * entry's type, in item_subject rows reused through a ViewHolder.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.LeleWorkEntity;

import java.util.ArrayList;

public class HomeWorkSubjectAdapter extends BaseAdapter {
	private static final String TAG = "HomeWorkSubjectAdapter";

	private Context mContext;
	private ArrayList list;
	private LayoutInflater inflater;

	public HomeWorkSubjectAdapter(Context context, ArrayList list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a brand-new row is inflated; a recycled row keeps its holder in the tag and just
		// gets new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_subject, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.txt_subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 0 shows K_Subject; any other type, e.g. 1, shows K_Grade, so one list can mix both
		// kinds of entry.
		switch (((LeleWorkEntity)list.get(position)).type) {
			case 0:
				holder.content.setText(((LeleWorkEntity)list.get(position)).K_Subject);
				break;

			default:
				holder.content.setText(((LeleWorkEntity)list.get(position)).K_Grade);
				break;
		}
		return convertView;
	}

	/**
	 * Callers that change the shared list in place call this so the rows are redrawn.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView content;
	}

}
