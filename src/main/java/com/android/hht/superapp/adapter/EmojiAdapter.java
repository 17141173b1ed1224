/*
 * Shows emoji keys as images: each string key from the given list is drawn in a reused
 * view_emoji_item row, either as the delete icon, as a blank cell, or as the drawable id that the
 * EmojiUtil emoji map holds for that key.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.im.EmojiUtil;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

	class ViewHolder {
		public ImageView iv_face;
	}

	/**
	 * Counted once in the constructor, so getCount does not see later changes to the list size.
	 */
	private int size = 0;
	private LayoutInflater inflater;
	private List data = null;

	public EmojiAdapter(Context context, List data) {

		inflater = LayoutInflater.from(context);
		this.data = data;
		size = data.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String key = (String) data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_emoji_item, null);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (key.equals("EMOJI_DELETE_NAME")) {
			holder.iv_face.setImageResource(R.drawable.delete_fa);
		}else{
			// Empty keys clear the image, so a recycled view shows no stale emoji.
			if(TextUtils.isEmpty(key)){
				holder.iv_face.setImageDrawable(null);
				
				
			}else{
				holder.iv_face.setTag(key);
				// The key must be in the map, because the looked-up Integer is unboxed here.
				holder.iv_face.setImageResource((Integer) EmojiUtil.getInstace().mEmojis.get(key));
			}
		}
		return convertView;
	}
}
