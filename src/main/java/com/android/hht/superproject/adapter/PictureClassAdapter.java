/*
 * Feeds a list of picture folders to a list view, one row per PictureClassInfo. getView inflates a
 * row or reuses one, keeps its views in a ClassViewHolder, and fills it with a 128x128 thumbnail
 * decoded from the folder's first file, the folder name, the file count in parentheses and the
 * selected count. Clicks on a row's item layout reach the OnClassClickListener through
 * ClassItemClickListener, which reads the position from the holder.
 */
package com.android.hht.superproject.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superproject.R;
import com.android.hht.superproject.bean.PictureClassInfo;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

public class PictureClassAdapter extends BaseAdapter {

	private ArrayList classes = new ArrayList();
	private Context context;
	/**
	 * Package-visible so that ClassItemClickListener can read it; when it is null, clicks do
	 * nothing.
	 */
	OnClassClickListener listener = null;

	public PictureClassAdapter(Context context, ArrayList list,
			OnClassClickListener l) {
		this.classes = list;
		this.context = context;
		listener = l;
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ClassViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.listitem_picture_class, null);
			view.setTag(holder);
			holder.thumb = (ImageView) view
					.findViewById(R.id.pic_class_img_pic);
			holder.name = (TextView) view
					.findViewById(R.id.pic_class_tv_class_name);
			holder.pictureCount = (TextView) view
					.findViewById(R.id.pic_class_tv_pictotal);
			holder.selectedCount = (TextView) view
					.findViewById(R.id.pic_class_tv_select_pic_num);
			holder.goButton = (ImageView) view
					.findViewById(R.id.pic_class_img_go);
			holder.itemLayout = (LinearLayout) view
					.findViewById(R.id.pic_class_ll_item);
			view.setTag(holder);
			// The item layout carries the holder as well, because it is the view that gets the
			// click and ClassItemClickListener reads the holder from the clicked view's tag.
			holder.itemLayout.setTag(holder);
		} else {
			view = convertView;
			holder = (ClassViewHolder) view.getTag();
		}

		// Set on every bind because a reused row still holds the position it showed before.
		holder.position = position;
		// The thumbnail path is the folder path joined by '/' to its first file name, so each
		// folder's paths list must hold at least one entry; the bitmap is decoded again on every
		// bind.
		Bitmap bitmap = AppUtils.decodeBitmap(
				((PictureClassInfo) classes.get(position)).path + "/"
						+ ((PictureClassInfo) classes.get(position)).paths.get(0), 128, 128);
		holder.thumb.setImageBitmap(bitmap);
		holder.name.setText(((PictureClassInfo) classes.get(position)).name);// 名称
		holder.pictureCount.setText("(" + ((PictureClassInfo) classes.get(position)).paths.size()
				+ ")");// 张数
		holder.selectedCount.setText(((PictureClassInfo) classes.get(position)).count + "");// 选中数
		// The selected-count badge shows only for a positive count; a count of zero hides it with
		// GONE so that it takes no space.
		if (((PictureClassInfo) classes.get(position)).count > 0) {
			holder.selectedCount.setVisibility(View.VISIBLE);
		} else {
			holder.selectedCount.setVisibility(View.GONE);
		}
		holder.itemLayout.setOnClickListener(new ClassItemClickListener(this));
		return view;
	}

}
