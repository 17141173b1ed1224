/*
 * Moves the selection in the thumbnail strip on tap: it unframes the child at the old pageIndex,
 * frames the tapped one, and loads that page's large image as the template background.
 */
package com.android.hht.superproject;

import android.view.View;
import android.widget.ImageView;

class CorrectImageClickListener implements View.OnClickListener {
	
	final CorrectImagesTask task;
	
	CorrectImageClickListener(CorrectImagesTask correctImagesTask) {
		task = correctImagesTask;
	}
	
	@Override
	public void onClick(View view) {
		// The tag is the position set by showCorrectImages, so it indexes both the filesLayout
		// children and imageUrls.
		int index = (Integer) view.getTag();
		View previousView = task.activity.filesLayout.getChildAt(task.activity.pageIndex);
		((ImageView) previousView.findViewById(R.id.iv_photo)).setBackgroundColor(task.activity.context2.getResources().getColor(R.color.bottom_line));
		task.activity.pageIndex = index;
		((ImageView) view.findViewById(R.id.iv_photo)).setBackgroundResource(R.drawable.rect_red_bg);
		task.activity.bitmapUtils.display(task.activity.templateImage, task.activity.imageUrls.get(task.activity.pageIndex), new PhotoBackgroundLoadCallBack(this));
	}
}
