/*
 * Shows a list of classes as single-choice rows, where a tick image marks the selected ClassInfo.
 * Tapping an unselected row clears the selection flag on every class, sets it on the tapped one,
 * refreshes the list and reports the position to the OnClassClickListener given to the
 * constructor. Selection state lives in the ClassInfo objects themselves, so the caller's list and
 * this adapter share it.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassInfo;

import java.util.ArrayList;

public class ClassListAdpter extends BaseAdapter {

	/**
	 * The empty default is replaced by the list passed to the constructor.
	 */
	ArrayList classList = new ArrayList();
	/**
	 * Self reference, used inside the click listener to call notifyDataSetChanged.
	 */
	ClassListAdpter mAdapter = null;
	OnClassClickListener mOnClassClickListener = null;

	private Context mContext;

	public ClassListAdpter(Context context, ArrayList classList,
			OnClassClickListener mOnClassClickListener) {
		this.classList = classList;
		this.mContext = context;
		this.mOnClassClickListener = mOnClassClickListener;
		mAdapter = this;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.class_list_item, null);
			convertView.setTag(holder);
			holder.className = (TextView) convertView
					.findViewById(R.id.tv_className);
			holder.classSelect = (ImageView) convertView
					.findViewById(R.id.classSelect);

			holder.classLayout = (RelativeLayout) convertView
					.findViewById(R.id.class_item_layout);
			convertView.setTag(holder);
			// The holder is also tagged on the clickable layout, so the click handler can read the
			// row's current position from the clicked view.
			holder.classLayout.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind, because a recycled row may now show a different position than the
		// one it was created for.
		holder.position = position;
		if (((ClassInfo)classList.get(position)).isSelected()) {
			holder.classSelect.setVisibility(View.VISIBLE);
		} else {
			holder.classSelect.setVisibility(View.INVISIBLE);
		}
		holder.className.setText(((ClassInfo) classList.get(position))
				.getClassName());
		// A new listener replaces the previous one each time the row is bound.
		holder.classLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				// Tapping the class that is already selected does nothing: no refresh and no
				// callback.
				if (!((ClassInfo) classList.get(vh.position)).isSelected()) {
					for (int i = 0; i < classList.size(); i++) {
						((ClassInfo) classList.get(i)).setSelected(false);
					}
					((ClassInfo) classList.get(vh.position)).setSelected(true);
					mAdapter.notifyDataSetChanged();
					if (mOnClassClickListener != null) {
						mOnClassClickListener.onClassClick(vh.position);
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		int position;
		RelativeLayout classLayout;
		TextView className;
		ImageView classSelect;
	}

	/**
	 * Callback that receives the index in classList of the newly selected class.
	 */
	public interface OnClassClickListener {
		public abstract void onClassClick(int position);
	}
}
