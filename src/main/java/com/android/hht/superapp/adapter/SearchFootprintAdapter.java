/*
 * Lists saved search-history strings with a delete button on each row. Deleting removes the entry
 * from the shared list and refreshes the view. It then rewrites the whole history into the
 * "history_strs" preference store, so the list kept here and the stored value stay in step.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.List;

public class SearchFootprintAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ViewHolder holder = null;
	/**
	 * Public and held by reference, so outside changes show up in getCount and getView once the
	 * adapter is notified.
	 */
	public List lists;
	PreferenceStore sharedHistory;

	public SearchFootprintAdapter(Context context, List lists) {
		this.context = context;
		this.lists = lists;
		layoutInflater = LayoutInflater.from(this.context);
		sharedHistory = new PreferenceStore(context, "history_strs");
	}

	class ViewHolder {
		TextView footprint_name;
		Button delete_footprint_btn;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String str = (String) lists.get(position);
		View view = convertView;
		
		if(view == null){
			view = layoutInflater.inflate(R.layout.search_footprint_item, null);
			holder = new ViewHolder();
			holder.footprint_name = (TextView) view
					.findViewById(R.id.footprint_name);
			holder.delete_footprint_btn = (Button) view
					.findViewById(R.id.delete_footprint_btn);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Bound on every call so a recycled row deletes its current position.
		holder.delete_footprint_btn
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// position is the value captured when this row was last bound, so it
						// points at the item the row is showing now.
						lists.remove(position);
						notifyDataSetChanged();
						
						StringBuffer buffer = new StringBuffer();
			            // The store is emptied first. The remaining entries are then joined with a
			            // comma after each one, so ["math","art"] becomes "math,art," and an empty
			            // list writes "".
			            sharedHistory.clear();
			            
			            for(int i=0;i<lists.size();i++){
			            	buffer.append((String) lists.get(i));
			            	buffer.append(",");
			            }
			            sharedHistory.putString("history", buffer.toString());
			            sharedHistory.commit();
					}
				});
		// A null entry keeps the recycled row's old text.
		if (str != null) {
			holder.footprint_name.setText(str);
		}
		return view;
	}
}
