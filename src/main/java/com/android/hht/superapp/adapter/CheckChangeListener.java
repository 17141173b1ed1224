/*
 * Keeps a row's FileInfo checked flag and the adapter's checkNum in step when its checkbox
 * toggles, then has the adapter publish the count.
 */
package com.android.hht.superapp.adapter;

import android.widget.CompoundButton;

import com.android.hht.superapp.entity.FileInfo;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final NativeFileManagerAdapter owner;
	private final FileInfo bean;

	CheckChangeListener(NativeFileManagerAdapter adapter, FileInfo info) {
		owner = adapter;
		bean = info;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The guard skips calls where the flag already matches, such as getView's setChecked on a
		// rebound row, so nothing is counted twice.
		if (isChecked != bean.getChecked()) {
			bean.setChecked(isChecked);
			if (isChecked) {
				owner.checkNum++;
			} else {
				owner.checkNum--;
			}
			owner.updateTitle();
		}
	}
}
