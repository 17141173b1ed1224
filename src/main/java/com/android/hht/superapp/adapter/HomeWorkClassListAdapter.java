/*
 * Shows a list of ClassInfo entries, each row with the class name and a check mark when selected,
 * and lets the user toggle the selection by tapping the row. getView inflates or reuses a row,
 * stores a ViewHolder on both the row and its content layout, and writes the current position into
 * that holder so the shared click handler knows which entry was tapped. A tap flips the entry's
 * selected flag only when the entry allows changes, then redraws the list. getSelectClassID and
 * getSelectClassName read those same flags back as comma-joined strings.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassInfo;

import java.util.ArrayList;

public class HomeWorkClassListAdapter extends BaseAdapter implements OnClickListener {
	private Context mContext = null;
	/**
	 * The constructor replaces this list, so the empty default only holds until construction;
	 * getCount and getItem treat a null list as empty.
	 */
	private ArrayList gListData = new ArrayList();

	public HomeWorkClassListAdapter(Context context, ArrayList listData) {
		this.mContext = context;
		this.gListData = listData;
	}

	private ViewHolder createViewHolder(View itemView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
		holder.mTvClassname = (TextView) itemView.findViewById(R.id.tv_classname);
		holder.mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
		// Tagging the clickable content view with its holder lets the single onClick find the row
		// position without a separate listener per row.
		holder.mRlContent.setTag(holder);
		holder.mRlContent.setOnClickListener(this);

		return holder;
	}

	private void showItem(ViewHolder holder, int position) {
		if (!TextUtils.isEmpty(((ClassInfo) gListData.get(position)).getClassName())) {
			holder.mTvClassname.setText(((ClassInfo) gListData.get(position)).getClassName());
		} else {
			holder.mTvClassname.setText("");
		}

		if (((ClassInfo) gListData.get(position)).isSelected()) {
			holder.mIvSelect.setImageResource(R.drawable.ic_comm_single_select);
		} else {
			// Unselected rows clear the image because a recycled row may still show the previous
			// entry's check mark.
			holder.mIvSelect.setImageBitmap(null);
		}
	}

	@Override
	public int getCount() {
		return (gListData == null) ? 0 : gListData.size();
	}

	@Override
	public Object getItem(int position) {
		return (gListData == null) ? null : gListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (gListData == null) ? 0 : position;
	}

	public ArrayList getListData() {
		return gListData;
	}

	public String getSelectClassID() {
		String strClassID = "";
		// Joins the IDs of selected entries in list order with commas and no trailing comma; for
		// example, selected IDs 12 and 15 give "12,15", and no selection gives an empty string.
		for (int i = 0; i < gListData.size(); i++) {
			if (((ClassInfo)gListData.get(i)).isSelected()) {
				if (strClassID.length() > 0) {
					strClassID += ",";
				}
				strClassID += ((ClassInfo)gListData.get(i)).getClassID();
			}
		}
		return strClassID;
	}

	public String getSelectClassName() {
		String strClassName = "";
		for (int i = 0; i < gListData.size(); i++) {
			if (((ClassInfo)gListData.get(i)).isSelected()) {
				if (strClassName.length() > 0) {
					strClassName += ",";
				}
				strClassName += ((ClassInfo)gListData.get(i)).getClassName();
			}
		}
		return strClassName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ViewHolder holder;

		if (convertView == null) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_homework_classlist, null);
			holder = createViewHolder(itemView, position);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		}
		// This must be refreshed on every bind because a recycled row's holder still carries the
		// position of the entry it showed before.
		holder.position = position;
		showItem(holder, position);

		return itemView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		ViewHolder holder = (ViewHolder) v.getTag();
		int position = holder.position;
		switch (id) {
		case R.id.rl_item:
		case R.id.rl_content:
		case R.id.iv_open:
			// Entries whose isAllowChanged is false ignore taps, so their selection stays as
			// supplied in the list.
			if (((ClassInfo) gListData.get(position)).isAllowChanged()) {
				((ClassInfo) gListData.get(position)).setSelected(!((ClassInfo) gListData.get(position)).isSelected());

				notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	class ViewHolder {
		int position;
		RelativeLayout mRlContent;
		TextView mTvClassname;
		ImageView mIvSelect;

		ViewHolder() {
			position = -1;
			mRlContent = null;
			mTvClassname = null;
			mIvSelect = null;
		}

	}
}
