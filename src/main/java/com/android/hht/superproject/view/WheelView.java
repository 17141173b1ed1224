/*
 * Fixes the list's height at wheelSize rows of a measured item height, so a whole number of rows
 * shows and the middle row marks the selection. Labels are kept here and also handed to a
 * WheelAdapter. refreshItems colours and fades each row by its distance from the centre and tells
 * the listener when the centre label changes. setSelection is deferred through a posted
 * ScrollToItemRunnable. Setters that change the layout call initView, while colour-only setters
 * call refreshItems or invalidate.
 */
package com.android.hht.superproject.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker built on a ListView: wheelSize rows are shown and the middle one is selected.
 */
public class WheelView extends ListView {
	/**
	 * Measured once in init from an unconstrained item layout. onMeasure fixes the height only
	 * when this is positive.
	 */
	int itemHeight;
	/**
	 * setWheelSize accepts only odd values of 3 or more, so exactly one row sits in the middle.
	 * For example, 5 rows of 40 px make a 200 px list.
	 */
	int wheelSize = 5;
	boolean cycleEnabled = false;
	int itemLayoutId = R.layout.item_cyclewheel;
	int labelViewId = R.id.tv_label_item_wheel;
	int dividerColor = Color.BLACK;
	int dividerWidth = 2;
	int centerColor = Color.WHITE;
	int edgeColor = Color.WHITE;

	private int labelColor = Color.GRAY;
	private int labelSelectColor = Color.BLACK;
	private float alphaGradual = 0.7f;
	/**
	 * -1 until refreshItems first finds a valid centre row, so the first centre found always
	 * reaches the listener.
	 */
	private int currentPosition = -1;
	private List labels = new ArrayList();
	private WheelAdapter adapter;
	private OnWheelItemSelectedListener itemSelectedListener;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		adapter = new WheelAdapter(this);
		setVerticalScrollBarEnabled(false);
		setScrollingCacheEnabled(false);
		setCacheColorHint(Color.TRANSPARENT);
		setFadingEdgeLength(0);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setDividerHeight(0);
		setOnScrollListener(new WheelScrollListener(this));
		setAdapter(adapter);
		// Inflated only to measure its height. The view is never added to the list.
		View item = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
		item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = item.getMeasuredHeight();
		initView();
	}

	private void initView() {
		setBackgroundDrawable(new WheelDividerDrawable(this));
		// Together with requestLayout, this makes the rows and the fixed height follow new labels
		// or a new wheelSize.
		adapter.notifyDataSetChanged();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setLabels(List labels) {
		// Stored by reference. refreshItems reads this same list to find the label it passes to
		// the listener.
		this.labels = labels;
		adapter.setItems(labels);
		initView();
	}

	public void setWheelSize(int wheelSize) throws WheelException {
		if (wheelSize < 3 || wheelSize % 2 != 1) {
			// For example, 1 and 4 are rejected, while 3 and 7 are accepted.
			throw new WheelException(this, "Wheel size must be an odd number >= 3");
		}
		this.wheelSize = wheelSize;
		initView();
	}

	public void setCycleEnable(boolean cycleEnable) {
		if (cycleEnabled != cycleEnable) {
			cycleEnabled = cycleEnable;
			adapter.notifyDataSetChanged();
			// Re-applies the current selection, or row 0 if none has been chosen yet, after the
			// adapter is told of the change.
			setSelection(currentPosition < 0 ? 0 : currentPosition);
		}
	}

	@Override
	public void setSelection(int position) {
		// Posting defers the scroll until after pending layout. scrollToItem does the actual move.
		post(new ScrollToItemRunnable(this, position));
	}

	public void setAlphaGradual(float alphaGradual) {
		this.alphaGradual = alphaGradual;
		refreshItems();
	}

	public void setDivider(int color, int width) {
		dividerColor = color;
		dividerWidth = width;
		invalidate();
	}

	public void setFillColors(int centerColor, int edgeColor) {
		this.centerColor = centerColor;
		this.edgeColor = edgeColor;
		invalidate();
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
		refreshItems();
	}

	public void setLabelSelectColor(int labelSelectColor) {
		this.labelSelectColor = labelSelectColor;
		refreshItems();
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	/** 标签位置对应的列表首行位置；循环时取中部同余位置 */
	int getItemPosition(int position) {
		if (cycleEnabled && labels.size() > 0) {
			int base = Integer.MAX_VALUE / 2;
			// Rounding base down to a multiple of the label count makes the result match position
			// modulo the count. With 5 labels, base 1073741823 becomes 1073741820, so position 2
			// gives 1073741822, which is 2 modulo 5.
			return base - base % labels.size() + position;
		}
		return position;
	}

	void scrollToItem(int position) {
		// Calls ListView's own setSelection, skipping the posted override, then restyles the rows.
		super.setSelection(position);
		refreshItems();
	}

	int toScrollDistance(float y) {
		return (int) y;
	}

	/** 按与中间行的距离设置颜色和透明度，中间行变化时通知监听器 */
	void refreshItems() {
		if (getChildCount() == 0 || labels.size() == 0) {
			return;
		}
		// The child index in the middle of the wheel, for example 2 for five rows.
		int center = wheelSize / 2;
		View first = getChildAt(0);
		// When the top row is more than half scrolled out, the next row down is nearest the
		// middle. With itemHeight 40 and the first child at y -25, center goes from 2 to 3.
		if (first != null && Math.abs(first.getY()) > itemHeight / 2) {
			center++;
		}
		for (int i = 0; i < getChildCount(); i++) {
			TextView text = (TextView) getChildAt(i).findViewById(labelViewId);
			if (text == null) {
				continue;
			}
			int distance = Math.abs(i - center);
			text.setTextColor(distance == 0 ? labelSelectColor : labelColor);
			// Alpha is alphaGradual raised to the distance: with 0.7, rows 1 and 2 away get 0.7
			// and 0.49.
			text.setAlpha((float) Math.pow(alphaGradual, distance));
		}
		// With first visible 10, center 2, wheelSize 5 and 7 labels, this gives (10 + 2 - 2) % 7 =
		// 3. The modulo maps cycled positions back to a label index.
		int position = (getFirstVisiblePosition() + center - wheelSize / 2) % labels.size();
		if (position < 0 || position >= labels.size()) {
			return;
		}
		if (position != currentPosition) {
			currentPosition = position;
			if (itemSelectedListener != null) {
				// Labels are cast to String, so the list must hold strings.
				itemSelectedListener.onItemSelected(position, (String) labels.get(position));
			}
		}
	}
}
