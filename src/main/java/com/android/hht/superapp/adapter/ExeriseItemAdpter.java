/*
 * Binds a list of ExeriseInfo items to message_list_item rows that show a title, content, a status
 * label and an image. Each position gets its own inflated row, kept in viewCache under the
 * position as a string, and the view passed to getView is not reused. Image loads go through
 * ImageLoader2 and are throttled by imageLoadedFlags, a per-position list of booleans that the
 * constructor pre-fills and getView extends when a position runs past its end.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ExeriseInfo;
import com.android.hht.superapp.util.ViewCache;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;

public class ExeriseItemAdpter extends BaseAdapter {
	public static final String TAG_ICON = "StudentIcon";
	private LayoutInflater inflater;
	private ArrayList exeriseList = null;
	private Context mContext = null;
	private ImageLoader2 mImageDownloadThread = null;
	/**
	 * Index i becomes true once a load for row i has been requested, and this class never sets it
	 * back to false.
	 */
	private ArrayList imageLoadedFlags = null;
	private ViewCache viewCache = null;

	public ExeriseItemAdpter(Context context, ArrayList list, SuperPullRefreshListView superPullRefreshListView) {
		this.inflater = LayoutInflater.from(context);
		this.exeriseList = list;
		this.mContext = context;
		this.mImageDownloadThread = new ImageLoader2();
		viewCache = new ViewCache();
		/**
		 * 记录listview里面的每一项是否加载过图片
		 */
		if (imageLoadedFlags == null) {
			imageLoadedFlags = new ArrayList();
		} else {
			imageLoadedFlags.clear();
		}

		// Pre-fills the list size plus ten false flags, so a 20-item list gives 30 flags and
		// leaves room for rows added later before the while loop in getView has to grow it.
		for (int i = 0; i < list.size() + 10; i++) {
			imageLoadedFlags.add(false);
		}
	}

	@Override
	public int getCount() {
		return exeriseList.size();
	}

	@Override
	public Object getItem(int position) {
		return exeriseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		View cacheView = null;
		// Looking up by position rather than by the recycled view means a row inflated once is
		// returned again for that position, with its holder in the tag.
		if (viewCache.get(String.valueOf(position)) == null) {
			cacheView = inflater.inflate(R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.rl_exercise_item = (RelativeLayout) cacheView.findViewById(R.id.rl_exercise_item);
			holder.iv_exerciseImage = (ImageView) cacheView.findViewById(R.id.iv_exerciseImage);
			holder.tv_textFirst = (TextView) cacheView.findViewById(R.id.tv_textFirst);
			holder.tv_textsecond = (TextView) cacheView.findViewById(R.id.tv_textsecond);
			holder.tv_textThird = (TextView) cacheView.findViewById(R.id.tv_textThird);
			// Saved before any status colour is applied, so status "2" can restore the layout's
			// own colour on a row that was red before.
			holder.defaultThirdColors = holder.tv_textThird.getTextColors();

			// Tags the image per position, so row 3 gets "StudentIcon3".
			holder.iv_exerciseImage.setTag(TAG_ICON + position);
			cacheView.setTag(holder);
			viewCache.put(String.valueOf(position), cacheView);
		} else {
			cacheView = (View) viewCache.get(String.valueOf(position));
			holder = (ViewHolder) cacheView.getTag();
		}
		// Every field is read fresh from the list on each call, so a cached row shows current data
		// even though its views are reused.
		String title = ((ExeriseInfo) exeriseList.get(position)).getProactive_fortitle();
		String imgUrl = ((ExeriseInfo) exeriseList.get(position)).getProactive_forimg();
		String content = ((ExeriseInfo) exeriseList.get(position)).getProactive_forcontent();
		String status = ((ExeriseInfo) exeriseList.get(position)).getStatus();
		holder.tv_textFirst.setText(title);
		holder.tv_textsecond.setText(content);
		// Status "1" is not begun and shown in red. "2" is open. Any other value, null
		// included, is shown as ended, in red.
		if ("1".equals(status)) {
			holder.tv_textThird.setText(R.string.student_notsubmit);
			holder.tv_textThird.setTextColor(mContext.getResources().getColor(R.color.auth_red));
		} else if ("2".equals(status)) {
			holder.tv_textThird.setText(R.string.student_submit);
			holder.tv_textThird.setTextColor(holder.defaultThirdColors);
		} else {
			holder.tv_textThird.setText(R.string.student_return);
			holder.tv_textThird.setTextColor(mContext.getResources().getColor(R.color.auth_red));
		}
		// The flag is set before the request, so getView calls repeated during scrolling start at
		// most one load per position.
		// the list grows by a page at each load-more
		while (imageLoadedFlags.size() <= position) {
			imageLoadedFlags.add(false);
		}
		if (!((Boolean) imageLoadedFlags.get(position))) {
			imageLoadedFlags.set(position, true);
			mImageDownloadThread.display(imgUrl, holder.iv_exerciseImage, mContext, 103);
		}
		return cacheView;
	}

	static class ViewHolder {
		ImageView iv_exerciseImage;
		RelativeLayout rl_exercise_item;
		TextView tv_textFirst;
		TextView tv_textsecond;
		TextView tv_textThird;
		ColorStateList defaultThirdColors;
	}
}
