/*
 * Loads the picture-correct page list off the UI thread and builds the thumbnail strip from it.
 * onPreExecute shows a progress dialog, and doInBackground fills the activity's imageUrls and
 * thumbnailUrls from the server reply. onPostExecute then hides the dialog, inflates one tagged,
 * clickable thumbnail per entry and shows the large image at pageIndex. The URL lists and
 * pageIndex live on the activity and are shared with the click listener, which later changes
 * pageIndex.
 */
package com.android.hht.superproject;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.hht.superproject.net.JsonRequester;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class CorrectImagesTask extends AsyncTask<Void, Integer, Boolean> {
	
	final PictureCorrectActivity activity;
	
	CorrectImagesTask(PictureCorrectActivity pictureCorrectActivity) {
		activity = pictureCorrectActivity;
	}
	
	/**
	 * Returns true only when the reply has success true and a non-empty data array. imageUrls
	 * gets the large image URLs and thumbnailUrls the thumbnail URLs, kept index-aligned.
	 */
	protected Boolean loadCorrectImages(Void params[]) {
		Boolean result = false;
		try {
			// 获取服务器的返回的JSON数据
			JSONObject jsonObject = JsonRequester.fetchCorrectImages();
			if (jsonObject == null) {
				result = false;
			} else {
				// 获取服务器的响应信息
				result = jsonObject.optBoolean("success");
				if (!result) {
					result = false;
				} else {
					// 获取服务器的返回的JSON数据
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray == null || jsonArray.length() == 0) {
						result = false;
					} else {
						// 对数据内容进行遍历，并获取每个元素的字段内容
						for (int i = 0; i < jsonArray.length(); i++) {
							// A non-object entry gives null here, and the next line then throws;
							// the catch turns that into false, but URLs added before that entry
							// stay in the lists.
							JSONObject jsonItem = jsonArray.optJSONObject(i);
							activity.imageUrls.add(jsonItem.optString("img1440"));
							activity.thumbnailUrls.add(jsonItem.optString("img220"));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	protected void showCorrectImages(Boolean result) {
		super.onPostExecute(result);
		AppUtils.dismissProgressDialog();
		if (result) {
			// Clearing first keeps each child's position equal to its list index, which the tags
			// rely on.
			activity.filesLayout.removeAllViews();
			for (int i = 0; i < activity.thumbnailUrls.size(); i++) {
				View itemview = LayoutInflater.from(activity.context2).inflate(R.layout.view_correct_image, null);
				ImageView imageview = (ImageView) itemview.findViewById(R.id.iv_photo);
				// 将itemview的tag设置为当前的索引值
				itemview.setTag(i);
				activity.filesLayout.addView(itemview);
				activity.bitmapUtils.display(imageview, activity.thumbnailUrls.get(i), new CorrectImageLoadCallBack(this));
				// Only the thumbnail at pageIndex gets the red frame and the rest get the plain
				// bottom_line colour, the same pair the click listener swaps.
				if (activity.pageIndex == i) {
					imageview.setBackgroundResource(R.drawable.rect_red_bg);
				} else {
					imageview.setBackgroundColor(activity.context2.getResources().getColor(R.color.bottom_line));
				}
				itemview.setOnClickListener(new CorrectImageClickListener(this));
			}
			activity.scrollView.setVisibility(View.VISIBLE);
			// pageIndex must be a valid index into imageUrls.
			activity.bitmapUtils.display(activity.templateImage, activity.imageUrls.get(activity.pageIndex), new MainPhotoLoadCallBack(this));
		} else {
			return;
		}
	}
	
	@Override
	protected Boolean doInBackground(Void[] params) {
		// Runs on a worker thread and touches only the URL lists, not any views.
		return loadCorrectImages(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		showCorrectImages(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgressDialog(activity.context2);
	}
}
