/*
 * Shows a list of MemberInfo entries as rows holding an icon button and the member's user name.
 * getView inflates a row only when no recycled view is passed in, stores a MemberListViewHolder as
 * its tag and reads it back on reuse. The constructor also sets up the shared ImageLoader
 * singleton. refreshMemberData replaces the list that getCount, getItem and getView read.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.avsdk.MemberInfo;
import com.android.hht.superapp.view.CircularImageButton;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {
	Context context;
	List list;
	private static final String TAG = MemberListAdapter.class.getSimpleName();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MemberListAdapter(Context context, List list) {
		this.list = list;
		this.context = context;
		// Lowered thread priority keeps image work behind UI work, LIFO order serves the most
		// recent request first, and disc cache files are named by MD5 hash.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberListViewHolder holder;
		if (convertView == null) {

			holder = new MemberListViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_memberlist_view_item, null);

			holder.icon = (CircularImageButton) convertView.findViewById(R.id.UserIconImg1);
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			convertView.setTag(holder);

		} else {
			holder = (MemberListViewHolder) convertView.getTag();
		}
		MemberInfo userInfoData = (MemberInfo)list.get(position);

		// Making the icon non-clickable and non-focusable on every bind lets taps reach the list
		// row instead of being taken by the button.
		holder.icon.setClickable(false);
		holder.icon.setFocusable(false);

		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		// Appending "" turns a null user name into the text "null" instead of passing null to
		// setText.
		textView.setText(userInfoData.getUserName()+"");

		return convertView;
	}

	/**
	 * 动态刷新成员数据
	 * 
	 * @param list
	 */
	public void refreshMemberData(List list) {
		// Only the reference is swapped; rows show the new data the next time getCount and getView
		// are called.
		this.list = list;
	}
}
