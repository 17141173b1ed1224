/*
 * Shows FileInfo entries as checkable rows with name, formatted size and thumbnail, for choosing
 * cloud files to download. checkNum counts checked rows and is pushed to DownCloudFileActivity's
 * static title and select-all label whenever it changes. getSelectFiles then gathers the checked
 * FileInfo objects. Thumbnails load through xUtils BitmapUtils, with a file-type icon drawn if
 * loading fails.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.DownCloudFileActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public class DownCloudFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List datas;
	Context context;
	/**
	 * Count of checked rows; the constructor starts it at the list size, and refreshAdapter and
	 * setSelectAllOrZero reset it.
	 */
	int checkNum = -1;
	private BitmapUtils bitmapUtils;

	public DownCloudFileAdapter(Context context, List datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		checkNum = datas.size();
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * Fills the check_numbers format string with checkNum and writes it to the activity's static
	 * title view, which must exist before any selection change.
	 */
	final void setSelectTitle() {
		String checkNums = String.format(context.getResources().getString(
				R.string.check_numbers), checkNum);
		DownCloudFileActivity.titleNumTV.setText(checkNums);
	}

	/**
	 * A negative count is clamped to 0, and the clamp is stored back into checkNum.
	 */
	public int getCheckNumber() {
		if (checkNum < 0) {
			checkNum = 0;
		}
		return checkNum;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Walks every item in order and returns a new list of those whose checked flag is set; an
	 * empty source gives an empty list.
	 */
	public List getSelectFiles() {
		List list = new ArrayList();
		int count = datas.size();
		for (int i = 0; i < count; i++) {
			FileInfo item =  (FileInfo)datas.get(i);
			if (item.getChecked()) {
				list.add(item);
			}
		}
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FileInfo info = (FileInfo)datas.get(position);
		HoldView holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_downclouditem, null);
			holder = new HoldView();
			holder.iconIV = (ImageView)convertView.findViewById(R.id.fileItem_iamgeview);
			holder.nameTV = (TextView)convertView.findViewById(R.id.fileItem_name);
			holder.sizeTV = (TextView)convertView.findViewById(R.id.fileItem_size);
			holder.checkbox = (CheckBox)convertView.findViewById(R.id.fileItem_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (HoldView)convertView.getTag();
		}
		// The listener is attached before setChecked below, so binding a recycled row fires it;
		// comparing with the stored flag skips those calls and counts only real toggles.
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked != ((FileInfo)datas.get(position)).getChecked()) {
					// With 5 items and checkNum at 4, checking one raises it to 5, equal to the
					// size, so the label switches to cancel all; unchecking from 5 first restores
					// select all, then drops the count to 4.
					if (isChecked) {
						checkNum++;
						if (checkNum == datas.size()) {
							DownCloudFileActivity.allTV.setText(R.string.cancel_all);
						}
					} else {
						if (checkNum == datas.size()) {
							DownCloudFileActivity.allTV.setText(R.string.select_all);
						}
						checkNum--;
						
					}
					((FileInfo)datas.get(position)).setChecked(isChecked);
					setSelectTitle();
				}
			}
			
		});
		holder.nameTV.setText(info.getName());
		String size = AppUtils.formatSize(Long.valueOf(info.getSize()).longValue());
		holder.sizeTV.setText(size);
		holder.checkbox.setChecked(info.getChecked());
		// Rows with an empty thumbnail path get no image set in this method.
		if(!TextUtils.isEmpty(info.getThumPath())){
			bitmapUtils.display(holder.iconIV, info.getThumPath(), new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}
				@Override
				public void onLoadFailed(ImageView container, String uri,
						Drawable drawable) {
					// On a failed load the icon is picked from the file path's type and decoded
					// from app resources.
					int imageId = FileUtils.getFileIconResId(info.getPath(), true);
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
					container.setImageBitmap(bitmap);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Sets the count to 0 without touching any item's checked flag, then updates the title and
	 * redraws.
	 */
	public void refreshAdapter() {
		checkNum = 0;
		setSelectTitle();
		this.notifyDataSetChanged();
	}

	public class HoldView {
		ImageView iconIV;
		TextView nameTV;
		TextView sizeTV;
		public CheckBox checkbox;
	}

	/**
	 * Sets every item's flag and the count together, so afterwards the count matches the checked
	 * items; the redraw runs before the title update.
	 */
	public void setSelectAllOrZero(boolean isAllSelected) {
		int size = datas.size();
		if (isAllSelected) {
			checkNum = size;
			 for (int index = 0; index < size; index++) {
				 ((FileInfo)datas.get(index)).setChecked(true);
			 }
		} else {
			checkNum = 0;
			for (int position = 0; position < size; position++) {
				((FileInfo)datas.get(position)).setChecked(false);
			}
		}
		notifyDataSetChanged();
		setSelectTitle();
	}
}
