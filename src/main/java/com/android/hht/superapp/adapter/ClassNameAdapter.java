/*
 * Backs a list of SubjectInfo rows with one single-choice checkbox per row. The constructor checks
 * the row whose tech name matches the given name. A checkbox click clears every checked flag,
 * checks the clicked row, writes its name and id to one of two preference stores depending on
 * mNum, and calls notifyDataSetChanged so getView redraws each box from its entry's flag.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.SubjectInfo;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

public class ClassNameAdapter extends BaseAdapter {
	/**
	 * Holds SubjectInfo entries; the checked flag on each entry, not the CheckBox widget, is the
	 * selection state.
	 */
	ArrayList subjectList;
	Context context;
	private SubjectInfo bean;
	private LayoutInflater inflater;
	/**
	 * Set by the click handler just before saveInfo or saveClassName reads them.
	 */
	String tech_id;
	String tech_name;
	int mNum;
	private String selectNames;
	ClassNameAdapter mAdapter=null;
	public ClassNameAdapter(Context context, ArrayList subjectList, int mNum,String selectName) {
		this.inflater = LayoutInflater.from(context);
		this.subjectList = subjectList;
		this.context = context;
		this.mNum = mNum;
		this.selectNames=selectName;
		mAdapter=this;
		// Every entry's tech name must be non-null, since equals is called on it; if several
		// entries share the matching name, all of them start checked.
		for (int i = 0; i < subjectList.size(); i++) {
			SubjectInfo info = (SubjectInfo) subjectList.get(i);
			String classname=info.getTech_name();
			if(classname.equals(selectNames)){
				info.setChecked(true);	
			}else{
				info.setChecked(false);	
			}
		}
	}

	@Override
	public int getCount() {
		return subjectList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return subjectList.get(arg0);

	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		bean = (SubjectInfo) subjectList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.subject_list_item, null);
			holder.select_item = (CheckBox) convertView
					.findViewById(R.id.subject_item);
			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
			
		final String tech_names = bean.getTech_name();
		holder.item_name.setText(tech_names);
		// The position tag lets the click handler find its row even after the view is recycled for
		// another position.
		holder.select_item.setTag(position);
		holder.select_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = (Integer) v.getTag();
				for (int j = 0; j < subjectList.size(); j++) {
					SubjectInfo beans = (SubjectInfo) subjectList.get(j);
					if (beans.getChecked()) {
						beans.setChecked(false);
					}
				}
				SubjectInfo bean = (SubjectInfo) subjectList.get(i);
				bean.setChecked(true);
				tech_name = bean.getTech_name().toString();
				tech_id = bean.getTech_id().toString();
				// An mNum of 1 saves to the "subject" store under teach_name and teach_id; any
				// other value saves to the "class" store under class_name and class_id.
				if (mNum == 1) {
					saveInfo();
				} else {
					saveClassName();
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// Both branches are needed because a recycled view may still show the previous row's
		// checked state.
		if (bean.getChecked()) {
			holder.select_item.setChecked(true);
		} else {
			holder.select_item.setChecked(false);
		}

		return convertView;
	}

	class ViewHolder {
		TextView item_name;
		CheckBox select_item;
	}

	protected void saveInfo() { // 保存当前选中的值
		PreferenceStore perfStore = new PreferenceStore(context, "subject");
		perfStore.putString("teach_name", tech_name);
		perfStore.putString("teach_id", tech_id);

		perfStore.commit();
	}

	private void saveClassName() {
		PreferenceStore perfStore = new PreferenceStore(context, "class");
		perfStore.putString("class_name", tech_name);
		perfStore.putString("class_id", tech_id);
		perfStore.commit();
	}
}
