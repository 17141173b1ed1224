/*
 * Fills a grid of square tiles from a list of path strings, where the marker string
 * "ClassDynamicActivity.AddPictureButton" stands for an add-picture tile with no close button.
 * Each tile's close button removes its entry, makes sure a marker is present, then refreshes the
 * grid.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;

import java.util.List;

public class ClassRoundEditPictureAdapter extends BaseAdapter {

	private Activity mcontext;
	List mDatas;
	private LayoutInflater mInflater;
	private ImageLoader2 mImageDownloadThread;
	private static final int GRIDVIEWSPACE = 48;
	private static final int GRIDVIEWCOUMLENUMBER = 3;
	private int itemsize = 0;

	public ClassRoundEditPictureAdapter(Activity context, List data) {
		this.mDatas = data;
		this.mcontext = context;
		mInflater = LayoutInflater.from(mcontext);
		mImageDownloadThread = new ImageLoader2();
		// Tile side is screen width minus the spacing, split over three columns, minus one; e.g. a
		// width of 1080 and a spacing of 144 give 936 / 3 - 1 = 311.
		itemsize = AppUtils.getScreenWidth(context)
				- AppUtils.dpToPx(context, GRIDVIEWSPACE);
		itemsize = itemsize / GRIDVIEWCOUMLENUMBER - 1;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		final String path = (String) mDatas.get(position);
		// A fresh view is inflated on every call, so the recycled view argument goes unused.
		View convertview = mInflater.inflate(R.layout.classdy_image, null);
		TextView close = (TextView) convertview
				.findViewById(R.id.btn_classdy_image_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Presence is checked before the removal, and the marker is appended only when the
				// list had none, so this handler never adds a second marker.
				boolean isdeletePer = mDatas
						.contains("ClassDynamicActivity.AddPictureButton");
				mDatas.remove(position);
				if (!isdeletePer) {
					mDatas.add("ClassDynamicActivity.AddPictureButton");
				}

				notifyDataSetChanged();
			}
		});
		convertview.setLayoutParams(new AbsListView.LayoutParams(itemsize,
				itemsize));
		ImageView iv_imgPath = (ImageView) convertview
				.findViewById(R.id.iv_classdy_image);
		// The image is set only when the position equals the parent's current child count; other
		// calls return the tile without setting its image here.
		if (arg2.getChildCount() == position) {
			if ("ClassDynamicActivity.AddPictureButton".equals(path)) {
				iv_imgPath.setImageResource(R.drawable.personalnotice_icon_add);
				iv_imgPath.setContentDescription(mcontext.getString(R.string.lbl_iv_add));
				close.setVisibility(View.GONE);
			} else {
				mImageDownloadThread.loadAsync(path, iv_imgPath,
						100, 100, true);
			}
		}
		return convertview;
	}
}
