/*
 * Builds each grid cell in code as a vertical stack of avatar, name and praise count, and reuses
 * cells through a Holder stored in the view's tag. Avatars load through the shared ImageLoader,
 * which the constructor sets up if nothing has done so yet. A tap on a cell calls back into
 * PraiseActivity with the position, so the context passed in must be that activity.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.PraiseActivity;
import com.android.hht.superapp.entity.StudentCommonInfo;
import com.android.hht.superproject.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Grid of students to praise: avatar, name and praise count. The count view is tagged
 * "PraiseNum" + position so the screen can update it in place.
 */
public class PraiseAdapter extends CommonAdapter {
	/**
	 * Held only so the constructor can attach the click listener.
	 */
	private GridView mGridView;

	public PraiseAdapter(Context context, List list, GridView gridView) {
		super(context, list);
		mGridView = gridView;
		// ImageLoader is a process-wide singleton. It is initialised here once with the default
		// configuration, and only when no earlier caller has done so.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		// A tap on a student opens the praise contents for that student.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The cast fails unless the adapter was built with a PraiseActivity as its context.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((PraiseActivity) mContext).clickButton(position);
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			// 56 dp avatar square. At density 1.5 this is (int)(56 * 1.5) = 84 px on each side.
			int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
			holder.avatar = new ImageView(mContext);
			holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
			holder.name = new TextView(mContext);
			holder.name.setSingleLine(true);
			layout.addView(holder.name);
			holder.num = new TextView(mContext);
			layout.addView(holder.num);
			// The Holder rides on the cell, so a recycled cell skips building its views and
			// lookups.
			layout.setTag(holder);
			convertView = layout;
		} else {
			// Only cells built above reach here, so the tag is always a Holder.
			holder = (Holder) convertView.getTag();
		}
		StudentCommonInfo info = (StudentCommonInfo) mDatas.get(position);
		holder.name.setText(info.getName());
		holder.num.setText(info.getComNum());
		// The tag is set again on every bind, so a recycled cell carries its current position.
		// Position 3 gives "PraiseNum3".
		holder.num.setTag("PraiseNum" + position);
		// The request goes to the shared ImageLoader with the AVATAR options, so the default
		// picture covers loading, an empty path and failure.
		ImageLoader.getInstance().displayImage(info.getIconPath(), holder.avatar, AVATAR);
		return convertView;
	}

	/** The default avatar stands while a student's picture loads, and for a student without one. */
	private static final DisplayImageOptions AVATAR = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_user_default_avatar)
			.showImageForEmptyUri(R.drawable.ic_user_default_avatar)
			.showImageOnFail(R.drawable.ic_user_default_avatar).build();

	static class Holder {
		ImageView avatar;
		TextView name;
		TextView num;
	}
}
