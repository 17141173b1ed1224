/*
 * Supplies square grid cells that show selected picture paths, and draws one marker entry as an
 * add-picture button. The constructor computes the cell size once from the screen width so that
 * three columns fit along with their spacing.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.hht.superapp.R;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;

import java.util.List;

public class AddClassDynamicSelectedPicturesShowAdapter extends BaseAdapter {
	private List mDatas = null;
	private Context mcontext;
	private LayoutInflater mInflater;
	private ImageLoader2 mImageDownloadThread;
	private int itemsize = 0;
	private static final int GRIDVIEWSPACE = 48;// GridView横向间距
	private static final int GRIDVIEWCOUMLENUMBER = 3;// GridView显示的列数

	public AddClassDynamicSelectedPicturesShowAdapter(Context context,
			List datas, Activity activity) {
		mDatas = datas;
		mcontext = context;
		mInflater = LayoutInflater.from(mcontext);
		mImageDownloadThread = new ImageLoader2();
		itemsize = AppUtils.getScreenWidth(activity)
				- AppUtils.dip2px(context, GRIDVIEWSPACE);
		// Takes the 48dp spacing off the screen width, splits the rest over three columns and
		// subtracts one pixel. If dip2px turns 48dp into 144px on a 1080px screen, this gives
		// (1080 - 144) / 3 - 1 = 311px.
		itemsize = itemsize / GRIDVIEWCOUMLENUMBER - 1;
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
		String path = (String) mDatas.get(position);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemsize,
				itemsize);
		View view = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_show_selected_picture, null);
			// Layout params are set only when a cell is inflated, and recycled cells keep the size
			// given to them then.
			convertView.setLayoutParams(param);
			view = convertView;
		} else {
			view = convertView;
		}
		// The image is bound on every call, as a recycled cell may show another position.
		final ImageView imageView = (ImageView) view;
		// The literal path ClassDynamicActivity.AddPictureButton marks the add-button entry; every
		// other entry is treated as an image path and loaded asynchronously.
		if("ClassDynamicActivity.AddPictureButton".equals(path))
		{
			imageView.setImageResource(R.drawable.add_picture_button_icon);
		}
		else
		{
			mImageDownloadThread.loadAsync(path,imageView, 100, 100, true);
		}
		return view;
	}
}
