/*
 * Shows each ClassInfo as a row with its name and a check mark that is visible only while that
 * item's selected flag is set. Tapping a row flips the flag on the ClassInfo object itself, so the
 * selection lives in the caller's list rather than in the adapter. In single-select mode, choosing
 * a row clears every other item and redraws the whole list. getSelectClassID and
 * getSelectClassName read those flags back and join the selected entries with commas.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassInfo;

import java.util.List;

public class SelectClassAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	List classInfoList;
	/**
	 * When true, selecting a row clears all other rows; deselecting a row never touches the
	 * others.
	 */
	boolean isSingleSelect = false;
	
	public SelectClassAdapter(Context context, List classInfoList) {
		this.context = context;
		this.classInfoList = classInfoList;
		inflater = LayoutInflater.from(this.context);
	}

    public SelectClassAdapter(Context ctx,List classList, boolean isSingle){
        context = ctx;
        classInfoList = classList;
        inflater = LayoutInflater.from(context);
        isSingleSelect = isSingle;
    }

    @Override
	public int getCount() {
		return classInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.classInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Joins the IDs of selected items in list order, for example selected IDs 3 and 7 give "3,7";
	 * returns null, not an empty string, when nothing is selected.
	 */
	public String getSelectClassID() {
		String select = null;
		int size = classInfoList.size();
		for (int i = 0; i < size; i++) {
			ClassInfo tmp = (ClassInfo) classInfoList.get(i);
			if (tmp.isSelected()) {
				if (select == null) {
					select = tmp.getClassID();
				} else {
					select = select + "," + tmp.getClassID();
				}
			}
		}
		return select;
	}

	/**
	 * Builds the same comma-joined string as getSelectClassID but from class names, and returns an
	 * empty string rather than null when nothing is selected.
	 */
	public String getSelectClassName() {
		String selectID = null;
		String selectName = "";
        int size = classInfoList.size();
        for (int i = 0; i < size; i++) {
            ClassInfo tmp = (ClassInfo) classInfoList.get(i);
            if (tmp.isSelected()) {
                if (selectID == null) {
                    selectID = tmp.getClassID();
                    selectName = tmp.getClassName();
                } else {
                    selectID = selectID + "," + tmp.getClassID();
                    selectName = selectName + "," + tmp.getClassName();
                }
            }
        }
        return selectName;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The click listener is attached only when a row is first inflated; recycled rows keep
			// it and rely on the holder index refreshed below.
			convertView = inflater.inflate(R.layout.select_class_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.check = (TextView) convertView.findViewById(R.id.check);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener finds its row through the holder tag and index set in getView,
					// so the row maps to whichever position the view was last bound to.
					ViewHolder holder = (ViewHolder) v.getTag();
                    int index = holder.index;
					ClassInfo info = (ClassInfo) classInfoList.get(index);
					if (info.isSelected()) {
						info.setSelected(false);
						// Deselecting updates only this row's mark directly, with no full refresh.
						holder.check.setVisibility(View.INVISIBLE);
                    } else {
						info.setSelected(true);
                        if(isSingleSelect){
                            int size = classInfoList.size();
                            for(int i = 0; i < size; i++){
                                if(index != i){
                                    ((ClassInfo)classInfoList.get(i)).setSelected(false);
                                }
                            }
                            // Other rows may have lost their selection, so every row is rebound;
                            // that rebind also shows this row's mark, which is why it is not set
                            // directly here.
                            notifyDataSetChanged();
                        } else {
                            holder.check.setVisibility(View.VISIBLE);
                        }
					}
				}
			});
			// The tag must be set here because both recycling and the click listener read the
			// holder back from it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.index = position;
		holder.name.setText(((ClassInfo) classInfoList.get(position))
				.getClassName());
		// Visibility is set in both branches because a recycled row may still show the previous
		// item's mark.
		if (((ClassInfo) classInfoList.get(position)).isSelected()) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView check;
		int index;
	}
}
