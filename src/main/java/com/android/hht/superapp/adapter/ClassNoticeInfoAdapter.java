/*
 * Lists StudentCommonInfo entries as rows of avatar and name, reusing row views through a
 * ViewHolder kept in each view's tag.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.StudentCommonInfo;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.List;

public class ClassNoticeInfoAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private List mDatas = null;
	private StudentCommonInfo mStudentCommonInfo = null;
	/**
	 * Created once in the constructor and used for every row's avatar.
	 */
	private ImageLoader2 imageDownloadThread;

	public ClassNoticeInfoAdapter(Context mContext, List mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		imageDownloadThread = new ImageLoader2();
		inflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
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

	static class ViewHolder {
		ImageView avatar;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Kept in a field, but only read within this call for the current position.
		mStudentCommonInfo = (StudentCommonInfo) mDatas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.class_notice_item, null);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The avatar is requested on each bind, whether the view is new or recycled, so a reused
		// row is pointed at the current entry's icon path; the numeric arguments pass unchanged to
		// the loader.
		imageDownloadThread.displayWithSize(mStudentCommonInfo.getIconPath(),
				viewHolder.avatar, mContext, 102, 100, 100);

		viewHolder.name.setText(mStudentCommonInfo.getName());
		return convertView;
	}
}
