/*
 * Drives a picture-picker grid with one cell per path and a checkbox per cell, whose state lives
 * in a parallel list of flags rather than in the views. The adapter listens to its own checkboxes
 * and cells. Checking a box enforces a selection cap, updates two counters and reports to an
 * OnSelectChangedListener, while clicking a cell opens PictureShowActivity on that picture.
 * Thumbnail loading is driven by PictureScrollListener, which writes the visible range and a load
 * counter into this adapter's package fields, and by refreshVisibleImages. fillSelectedPaths
 * copies the checked paths back out in grid order.
 */
package com.android.hht.superproject.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.R;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Counts the onScroll calls that loaded thumbnails; PictureScrollListener stops at 3, and
	 * after that getView shows a placeholder until an idle scroll loads the real images.
	 */
	int loadCount;
	/**
	 * Visible range written by PictureScrollListener.onScroll; both values stay -1 until the first
	 * scroll callback.
	 */
	int firstVisible;
	int lastVisible;
	private Context context;
	private LayoutInflater inflater;
	ArrayList paths;
	private ArrayList selectedPaths;
	/**
	 * One Boolean per entry of paths, at the same index; it is the source of truth for checked
	 * state, because cell views are reused.
	 */
	private List checkedFlags;
	private int maxSelect;
	/**
	 * The selection count given to the listener; it moves in step with selectedCount on each
	 * toggle.
	 */
	private int selectedTotal;
	/**
	 * Starts at maxActual and is compared against maxSelect to cap new checks.
	 */
	private int selectedCount;
	GridView gridView;
	private int itemSize;
	/**
	 * Highest index whose path was in selectedPaths at construction, or 0 if there was no match.
	 */
	private int lastCheckedIndex;
	private boolean isEnclosure;
	private OnSelectChangedListener selectListener;
	ImageLoader2 picLoader;

	/**
	 * 构造函数
	 * 
	 * @param Context
	 *            context: 当前界面Context
	 * @param List
	 *            paths: 图片列表
	 * @param List
	 *            selectedPaths: 已选图片列表
	 * @param int maxSelect: 总的最大可选择图片数
	 * @param int maxActual: 实际可选择的最大图片数
	 * @param int selected: 已经选择的图片数
	 */
	public PictureGridAdapter(Activity context, ArrayList paths, ArrayList selectedPaths,
			int maxSelect, int maxActual, int selected, GridView gridView,
			boolean isEnclosure) {
		picLoader = null;
		this.paths = null;
		this.selectedPaths = null;
		checkedFlags = new ArrayList();
		this.maxSelect = 9;
		selectedTotal = 0;
		selectedCount = 0;
		loadCount = 0;
		firstVisible = -1;
		lastVisible = -1;
		itemSize = 250;
		lastCheckedIndex = 0;
		this.isEnclosure = false;
		this.context = context;
		this.paths = paths;
		this.selectedPaths = selectedPaths;
		inflater = LayoutInflater.from(context);
		this.maxSelect = maxSelect;
		// Example: with maxSelect 9 and maxActual 7, two more boxes can be checked before the cap
		// toast appears.
		selectedCount = maxActual;
		selectedTotal = selected;
		this.gridView = gridView;
		this.isEnclosure = isEnclosure;
		picLoader = new ImageLoader2();
		initScrollListener();
		initCheckedFlags();
		// Cell edge is a quarter of the screen width after 70 pixels of margin, using integer
		// division; a 1080-wide screen gives (1080 - 70) / 4 = 252.
		itemSize = (AppUtils.getScreenWidth(context) - 70) / 4;
	}

	/**
	 * 设置标记列表
	 */
	private void initCheckedFlags() {

		int lastChecked = 0;
		int size = 0;
		boolean selected = false;
		Object path = null;
		size = paths.size();
		// Matching uses contains, so a path counts as selected when an equal object is in
		// selectedPaths; a null or empty list marks every flag false.
		if (selectedPaths != null && selectedPaths.size() != 0) {
			for (int i = 0; i < size; i++) {
				path = paths.get(i);
				selected = selectedPaths.contains(path);
				if (selected) {
					checkedFlags.add(true);
					lastChecked = i;
				} else {
					checkedFlags.add(false);
				}
			}
			// Assigned only when a selection list was given; the last match wins, so matches at 2
			// and 5 give 5.
			lastCheckedIndex = lastChecked;
		} else {
			for (int i = 0; i < size; i++) {
				checkedFlags.add(false);
			}
		}
	}

	/**
	 * 初始化滚动监听器
	 */
	private void initScrollListener() {

		gridView.setOnScrollListener(new PictureScrollListener(this));
	}

	/**
	 * 获取上一次选择的图片位置
	 * 
	 * @return lastCheckedIndex: 上一次选择的图片位置
	 */
	public int getLastCheckedIndex() {

		return lastCheckedIndex;
	}

	/**
	 * 设置选择状态改变的监听器
	 * 
	 * @param selectListener
	 */
	public void setSelectListener(OnSelectChangedListener selectListener) {

		this.selectListener = selectListener;
	}

	/**
	 * 获取当前选中的图片列表
	 * 
	 * @param List
	 *            selectedPaths: 已选图片列表
	 * @return boolean ret: 成功标志
	 */
	public boolean fillSelectedPaths(ArrayList selectedPaths) {

		boolean ret = false;
		int i = 0;
		Object obj = null;
		boolean flag = false;
		// Returns false only for a null list; otherwise the list is cleared and refilled with the
		// checked paths in grid order, and may end up empty.
		if (selectedPaths != null) {
			ret = true;
			selectedPaths.clear();
			for (i = 0, obj = null; i < checkedFlags.size(); i++) {
				obj = checkedFlags.get(i);
				flag = (Boolean) obj;
				if (flag) {
					obj = null;
					obj = paths.get(i);
					selectedPaths.add(obj);
				}
			}
		}
		return ret;
	}

	/**
	 * 刷新界面刷新图片
	 */
	public void refreshVisibleImages() {

		int i = 0;
		String imgpath = "";
		ImageView imgView = null;
		// Rebinds the cells first so that checkbox states and tags match the flags. It then
		// reloads thumbnails for the range last reported by onScroll, finding each ImageView by
		// its Integer position tag.
		notifyDataSetChanged();
		for (i = firstVisible; i <= lastVisible; i++) {
			imgpath = (String) paths.get(i);
			imgView = (ImageView) gridView.findViewWithTag(i);
			picLoader.loadAsync(imgpath, imgView, 128, 128,
					true);
		}
	}

	/**
	 * 获得item数量
	 */
	@Override
	public int getCount() {

		return paths.size();
	}

	/**
	 * 获取某个item值
	 */
	@Override
	public Object getItem(int position) {

		return paths.get(position);
	}

	/**
	 * 获取某个item
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 设置显示view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		GridViewHolder holder = null;
		FrameLayout.LayoutParams params = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.pic_select_item, null);
			holder = new GridViewHolder(this);
			holder.image = (ImageView) view.findViewById(R.id.select_pictures_image_iv);// 缩略图显示控件
			// A single params object sizes both the thumbnail and the checkbox container to the
			// square itemSize.
			params = new FrameLayout.LayoutParams(itemSize, itemSize);
			holder.image.setLayoutParams(params);
			holder.checkBox = (CheckBox) view.findViewById(R.id.select_pic_check);// 选中checkbox
			holder.layout = (RelativeLayout) view
					.findViewById(R.id.select_pictures_check_rl);
			holder.layout.setLayoutParams(params);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridViewHolder) view.getTag();
		}
		holder.position = position;
		// set image index
		holder.checkBox.setTag(position);
		holder.image.setTag(position);

		if ((Boolean) checkedFlags.get(position))
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);

		holder.checkBox.setOnCheckedChangeListener(this);
		view.setOnClickListener(this);

		// Once the three initial loads are spent, a newly bound cell shows the default picture
		// instead of a previous position's thumbnail; the real image arrives when scrolling goes
		// idle.
		if (loadCount >= 3) {
			// load default picture
			holder.image.setImageResource(R.drawable.defaultpic);
		}

		return view;
	}

	/**
	 * 监听CompoundButton选择状态改变
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

		int position = 0;
		int i = 0;
		position = (Integer) compoundButton.getTag();
		// State changes only on a real transition against the stored flag, from unchecked to
		// checked or the reverse; a call that matches the flag leaves the counters alone but still
		// notifies the listener.
		if (!(Boolean) checkedFlags.get(position) && isChecked) {
			// At the cap the new check is refused: a toast names the limit and the box is
			// unchecked, which calls this method again with isChecked false and changes no
			// counter.
			if (selectedCount == maxSelect) {
				if (isEnclosure)
					AppUtils.showToast(
							context,
							String.format(
									context.getResources().getString(
											R.string.enclosure_select_tip),
									maxSelect));
				else
					AppUtils.showToast(context,
							String.format(
									context.getResources().getString(
											R.string.pic_select_tip), maxSelect));

				compoundButton.setChecked(false);
				return;
			}
			checkedFlags.set(position, true);
			selectedCount++;
			selectedTotal++;
		} else if ((Boolean) checkedFlags.get(position) && !isChecked) {
			checkedFlags.set(position, false);
			selectedCount--;
			selectedTotal--;
		}
		if (selectListener != null) {
			int pos = position;
			// When exactly one picture is selected, the listener gets the index of the first
			// checked flag in this grid; otherwise it gets the toggled position. If the single
			// selection is not among these paths, the loop finds nothing and the toggled position
			// is kept.
			if (1 == selectedTotal)
				for (i = 0; i < checkedFlags.size(); i++) {
					if ((Boolean) checkedFlags.get(i)) {
						pos = i;
						break;
					}
				}

			selectListener.onSelectChanged(selectedTotal, pos);
		}
	}

	/**
	 * 点击打开图片预览
	 */
	@Override
	public void onClick(View view) {

		// The row view's tag is the GridViewHolder set in getView, so this is the position from
		// the last bind.
		GridViewHolder viewHolder = (GridViewHolder) view.getTag();
		int position = viewHolder.position;
		Intent i = new Intent(context, PictureShowActivity.class);
		i.putExtra("pic_current_index", position);
		i.putExtra("pic_need_delete", false);
		// The viewer gets the whole path list and the clicked index; the extra requires paths to
		// hold Strings.
		i.putStringArrayListExtra("pic_path_list", paths);
		context.startActivity(i);

	}

}
