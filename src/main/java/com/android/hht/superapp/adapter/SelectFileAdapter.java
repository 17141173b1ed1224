/*
 * Lists directory and file entries and lets the user tick files, recording each choice as a
 * "path/name" string in the list passed in as pFilePath, which is changed in place so the caller
 * sees the selection. A tick is refused when the number already chosen, counted as the initial
 * curSelectNum plus the list size, would reach the maximum, or, for the IM type, when the file is
 * over the size cap. Ticking an entry that is already recorded removes it instead. getView derives
 * each checkbox state by searching that same list, so the list is the only record of what is
 * selected.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.SelectFileItemEntity;
import com.android.hht.superproject.type.SelectFileType;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: SelectFileAdapter 
 * @Description: 选择文件自定义列表的适配器
 */
public class SelectFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	ArrayList gListData = null;
	Context mContext = null;
	/**
	 * A negative value means no count limit, because the limit check runs only when this is zero
	 * or more.
	 */
	int mIntMaxSelectNum = -1;
	/**
	 * Selections made earlier are added to the list size when checking the limit.
	 */
	int mIntCurSelectNum = 0;
	ArrayList mStrSelectFilePath = null;
	SelectFileType mSelectFileType = SelectFileType.WORK;
	
	public SelectFileAdapter(Context context, ArrayList listData, int maxSelectNum, int curSelectNum, ArrayList pFilePath, SelectFileType pType) {
		mContext = context;
		gListData = listData;
		mIntMaxSelectNum = maxSelectNum;
		mIntCurSelectNum = curSelectNum;
		mStrSelectFilePath = pFilePath;
		mSelectFileType = pType;
	}
	
	/**
	 * Returns 0 when the file does not exist or when reading its size throws, so such files pass
	 * the size check.
	 */
	final long getFileSize(String pPath){
		long size = 0;
		File file = new File(pPath);
		if (file.exists()) {
			try {
				size = AppUtils.getFileSize(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return size;
	}
	
	@Override
	public int getCount() {
		return gListData.size();
	}

	@Override
	public Object getItem(int position) {
		return gListData.get(position);
	}
	
	public ArrayList getListData() {
		return gListData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// The inflater is only obtained when a new row has to be inflated.
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.selectfile_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.file_icon_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.tvSize = (TextView) convertView
					.findViewById(R.id.count_tv);
			holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(holder);
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position comes from the checkbox tag, which getView refreshes on every
					// bind, so a recycled checkbox acts for its current row.
					int pos = (Integer) v.getTag();

					// An out-of-range position unticks the box and changes nothing.
					if (pos < 0 || pos >= gListData.size()) {
						((CheckBox) v).setChecked(false);
						return;
					}
					SelectFileItemEntity data = (SelectFileItemEntity) gListData
							.get(pos);
					        				 
					// If the entry is already recorded, the click acts as untick: the string is
					// removed and the box cleared, skipping the limit checks.
					for(int i = 0 ; i < mStrSelectFilePath.size() ; ++i){
						String str = (String) mStrSelectFilePath.get(i);
						String compareStr = data.path + "/" + data.name;
						if(str.equals(compareStr)){
							((CheckBox) v).setChecked(false);
							mStrSelectFilePath.remove(i);
							return;
						}
					}
					
					if(mIntMaxSelectNum >= 0) {
						// For example, with a maximum of 9, 3 earlier selections and 6 in the
						// list, 3 + 6 >= 9, so the new tick is refused with a toast and the box is
						// cleared.
						if(mIntCurSelectNum+mStrSelectFilePath.size() >= mIntMaxSelectNum) {
							Toast.makeText(mContext,
									new StringBuilder()
 										.append(mContext.getString(R.string.attech_max_num_tip))
 										.append(mIntMaxSelectNum)
 										.append(mContext.getString(R.string.unit_ge)).toString(),
 										Toast.LENGTH_SHORT)
 								  .show();
							((CheckBox)v).setChecked(false);
							return;
						}
						
					}
 					
					if (SelectFileType.IM == mSelectFileType) {

						// For example, a 30,000,000-byte file exceeds 29,360,128 bytes and is
						// refused.
						long length = getFileSize(data.path+"/"+data.name);

						// 28 MB limit for IM attachments
						if(length > 29360128L) {
							Toast.makeText(mContext, 
									mContext.getString(R.string.attech_limit_size_tip), 
									Toast.LENGTH_SHORT).show();
								((CheckBox)v).setChecked(false);
 								return;
						}
					}
 					
					((CheckBox) v).setChecked(true);
					// Only ticks that pass every check are recorded.
					mStrSelectFilePath.add(data.path+"/"+data.name);
					
					return;
				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cbSelect.setTag(position);
		SelectFileItemEntity data = (SelectFileItemEntity) gListData
				.get(position);
		// Type 0 rows are directories and show no checkbox; type 1 rows are files with an
		// extension-based icon and a checkbox.
		switch (data.type) {
		case 0:
			int idir = R.drawable.lefuce_selectfile_dir_img;
			holder.ivIcon.setBackgroundResource(idir);
			holder.cbSelect.setVisibility(View.GONE);
			break;
		case 1:
			int iFileId = FileUtils.getFileIconRes(data.name, false);
			holder.ivIcon.setBackgroundResource(iFileId);
			holder.cbSelect.setVisibility(View.VISIBLE);
			break;
		}
		holder.tvName.setText(data.name);
		boolean checked = false;
		// A linear search of the selected paths decides the checkbox state, so a recycled row
		// never keeps the previous item's tick.
		for(int i = 0 ; i < mStrSelectFilePath.size() ; ++i){
			String str = (String) mStrSelectFilePath.get(i);
			String compareStr = data.path + "/" + data.name;
			if(str.equals(compareStr)){
				checked = true;
				break;
			}
		}
		holder.cbSelect.setChecked(checked);

		// Only files show a size; directories hide the size field.
		if (1 == data.type) {
			holder.tvSize
					.setText(AppUtils.getFileSizeText(data.path + "/" + data.name));
			holder.tvSize.setVisibility(View.VISIBLE);
		} else {
			holder.tvSize.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvSize;
		CheckBox cbSelect;
	}
}
