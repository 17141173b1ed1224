/*
 * Opens the picture picker for the tapped folder: it builds an intent with the work flag, the
 * maximum count, the current selection and the folder's info, then starts it for a result with
 * request code 0.
 */
package com.android.hht.superproject;

import android.content.Intent;

import com.android.hht.superproject.adapter.OnClassClickListener;

import java.io.Serializable;

class PictureClassClickListener implements OnClassClickListener {
	
	final PictureClassActivity activity;
	
	PictureClassClickListener(PictureClassActivity pictureClassActivity) {
		activity = pictureClassActivity;
	}
	
	@Override
	public void onClassClick(int index) {
		Intent intent = new Intent(activity,PictureSelectActivity.class);
		intent.putExtra("bIsWork", activity.isWork);
		intent.putExtra("pic_max_num", activity.maxPicNum);
		if (activity.selectedPaths != null && !activity.selectedPaths.isEmpty()) {
			int size = activity.selectedPaths.size();
			int selectedCount = 0;
			int i = 0;
			// count the selected pictures, skipping the add-button placeholder
			while (i < size) {
				// The literal marks the add-button slot; for example, [a, b, marker] gives a count
				// of 2, yet the full list, marker included, is still sent as pic_path_list.
				if (!"ClassDynamicActivity.AddPictureButton".equals(activity.selectedPaths.get(i))) {
					selectedCount++;
				}
				i++;
			}
			intent.putExtra("pic_select_num", selectedCount);
			intent.putExtra("pic_path_list", activity.selectedPaths);
		}
		intent.putExtra("PictureClassInfo", (Serializable) activity.folders.get(index));
		activity.startActivityForResult(intent, 0);
	}
}
