/*
 * Shows image thumbnails for FileInfo items, loaded with xUtils BitmapUtils. Tapping one opens
 * PictureShowActivity at that index, passing every item's full path. The click handler rebuilds
 * the shared path list from the whole data list on each tap, so the viewer gets the list's current
 * contents and order.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class SingleImgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list that must hold only FileInfo: getView and the click handler cast each element. The
	 * constructor replaces the initial empty list with the caller's list.
	 */
	ArrayList mDatas = new ArrayList();
	Context context ;
	/**
	 * Scratch list of paths, cleared and refilled on each click before it is put into the viewer
	 * intent.
	 */
	ArrayList dataspath = new ArrayList();
	private BitmapUtils bitmapUtils;
	
	public SingleImgAdapter(Context context, ArrayList dataList) {
		mDatas = dataList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleImgViewHolder holder = null;
		// Copy of the position captured by the click listener. A new listener is set on every
		// bind, so a recycled view opens the index it currently shows.
		final int i = position;
		final FileInfo file = (FileInfo) mDatas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_single_img, null);
			holder = new SingleImgViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.single_img);
			convertView.setTag(holder);
		} else {
			holder = (SingleImgViewHolder) convertView.getTag();
		}
		
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataspath.clear();
				for (FileInfo info : (ArrayList<FileInfo>) mDatas) {
					dataspath.add(info.getPath());
				}
				Intent intent = new Intent(context, PictureShowActivity.class);
				intent.putExtra("pic_current_index", i);
				intent.putStringArrayListExtra("pic_path_list", dataspath);
				intent.putExtra("pic_need_delete", false);
				context.startActivity(intent);
			}
		});
		{
			// Loads the thumbnail path, not the full path sent to the viewer. The callback sets
			// the bitmap on the view itself.
			bitmapUtils.display(holder.image, file.getThumPath(), new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container,
						String uri, Bitmap bitmap,
						BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					((ImageView) container).setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
				}
			});
		}
		return convertView;
	}

}
