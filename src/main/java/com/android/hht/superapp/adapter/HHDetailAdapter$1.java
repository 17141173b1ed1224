package com.android.hht.superapp.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.android.hht.superapp.db.HHPCDatasDao;
import com.android.hht.superapp.entity.HHUSBDriverFileInfo;
import com.android.hht.superapp.util.LogUtils;

/**
 * Copy button handler: builds path + "/" + name for the chosen entry and sends a copy request with
 * the check box state.
 */
class HHDetailAdapter$1 implements View.OnClickListener {
	final private int position;
	final HHDetailAdapter outer;
	private final CheckBox checkBox;

	HHDetailAdapter$1(HHDetailAdapter parent, int pos,CheckBox checkBox) {
		this.outer = parent;
		position = pos;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View arg0) {

		String name = ((HHUSBDriverFileInfo) outer.mDatas.get(position))
				.getName();
		String path = ((HHUSBDriverFileInfo) outer.mDatas.get(position))
				.getPath();
		// A null path becomes the text "null". Example: path "D:\docs" and name "a.txt" give
		// "D:\docs/a.txt", sent as "D:/docs/a.txt".
		StringBuffer sbPath = new StringBuffer(String.valueOf(path));
		sbPath.append("/");
		sbPath.append(name);
		String realPath = sbPath.toString();
		LogUtils.e("名称  ===  " + name + "  路径   ===  " + realPath);

		// Read at click time, not when the listener was made.
		boolean isChecked = checkBox.isChecked();
		LogUtils.e("复选框是否选中   ==================    " + isChecked);

		// backslashes from the PC side are sent as forward slashes
		HHPCDatasDao.sendCopyMessage(realPath.replaceAll("\\\\", "/"),
				isChecked);

	}
}
