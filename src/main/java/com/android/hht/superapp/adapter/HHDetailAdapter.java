/*
 * Lists HHUSBDriverFileInfo entries with icon, name, date and size, and highlights one row chosen
 * through setSelectItem. Only the selected row turns orange and shows its button bar. Its copy
 * button gets a listener bound to that row's position and check box, which joins the entry's path
 * and name and sends it with the check box state through HHPCDatasDao.sendCopyMessage.
 * setSelectItem does not redraw the list itself.
 */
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
import com.android.hht.superapp.db.HHPCDatasDao;
import com.android.hht.superapp.util.LogUtils;

import java.util.List;

public class HHDetailAdapter extends BaseAdapter {
	public static String TAG = "DetailAdapter";
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * One holder field shared by all rows; getView reassigns it on every call before using it.
	 */
	private ViewHolder holder = null;
	List mDatas;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int selectItem = -1;

	public HHDetailAdapter(Context context,List datas){
		mContext = context;
		mDatas = datas;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// mDatas must not be null, because size() is called on it directly.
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
			holder = new ViewHolder(this);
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
			holder = (ViewHolder) convertView.getTag();
		}

		// the selected row is highlighted and shows its copy button
		if (position == selectItem) {
			holder.ll.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.orange));
			final Button btnCopy = (Button) convertView
					.findViewById(R.id.button1);
			
			final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cb_checkBox);
			// A new listener is attached each time the selected row binds, capturing the position
			// and that row's check box at that moment.
			btnCopy.setOnClickListener(new CopyClickListener(this, position, checkBox));
		} else {
			// Unselected rows hide the button bar and clear the background, which undoes the
			// highlight when a recycled view was the selected one.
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

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}



static class CopyClickListener implements View.OnClickListener {
	final private int position;
	final HHDetailAdapter adapter;
	private final CheckBox checkBox;

	CopyClickListener(HHDetailAdapter adapter, int pos,CheckBox checkBox) {
		this.adapter = adapter;
		position = pos;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View arg0) {

		String name = ((HHUSBDriverFileInfo) adapter.mDatas.get(position))
				.getName();
		String path = ((HHUSBDriverFileInfo) adapter.mDatas.get(position))
				.getPath();
		// String.valueOf turns a null path into "null" instead of throwing. With path C:\docs and
		// name a.txt, realPath is C:\docs/a.txt, which is sent as C:/docs/a.txt.
		StringBuffer sbPath = new StringBuffer(String.valueOf(path));
		sbPath.append("/");
		sbPath.append(name);
		String realPath = sbPath.toString();
		LogUtils.e("名称  ===  " + name + "  路径   ===  " + realPath);

		// The check box state is read at click time, not when the listener was created.
		boolean isChecked = checkBox.isChecked();
		LogUtils.e("复选框是否选中   ==================    " + isChecked);

		// backslashes from the PC side are sent as forward slashes
		HHPCDatasDao.sendCopyMessage(realPath.replaceAll("\\\\", "/"),
				isChecked);

	}
}

static class ViewHolder {
	ImageView icon;
	TextView name;
	TextView date;
	TextView size;
	LinearLayout ll;
	final HHDetailAdapter adapter;
    ViewHolder(HHDetailAdapter adapter) {
    	this.adapter = adapter;
    }
}
}
