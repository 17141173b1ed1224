/*
 * Picker view that shows up to three rows of mData: the selected item in the middle row and its
 * neighbours above and below. A finished drag longer than a third of the view's height moves the
 * selection by one item, clamped to the list. The listener is told only when the index really
 * changes. setData resets the selection to the middle item.
 */
package com.android.hht.superapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the selected item is drawn large in the middle with its neighbours above and
 * below; a drag of more than a third of the height moves the selection one step.
 */
public class HHPickerView extends View {
	public interface onSelectListener {
		void onSelect(String text);
	}

	private final List<String> mData = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSelected;
	private boolean mEnable = true;
	private float mDownY;
	private onSelectListener mListener;

	public HHPickerView(Context context) {
		this(context, null);
	}

	public HHPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		mData.clear();
		mData.addAll(data);
		// Middle item, for example index 2 for five items. An empty list gives 0, and onDraw then
		// skips every row.
		mSelected = mData.size() / 2;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	/** A disabled picker ignores touches. */
	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each of the three rows is a third of the height. Row i + 1 holds item mSelected + i, and
		// rows that fall outside the list stay blank.
		float rowH = getHeight() / 3f;
		float x = getWidth() / 2f;
		for (int i = -1; i <= 1; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			mPaint.setTextSize(i == 0 ? rowH * 0.5f : rowH * 0.35f);
			mPaint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
			// Subtracting the average of descent and ascent centres the text vertically in its
			// row. For example, with a height of 300 the middle row's centre is at 150.
			float y = rowH * (i + 1) + rowH / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
			canvas.drawText(mData.get(index), x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable || mData.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - mDownY;
			// An upward drag (dy < 0) selects the next item. With a height of 300, a 120 px drag
			// up gives step 1, while a drag of 90 px gives 0.
			int step = Math.abs(dy) > getHeight() / 3f ? (dy < 0 ? 1 : -1) : 0;
			// Clamps to 0..size-1, so a drag past either end keeps the same index and fires no
			// callback.
			int index = Math.max(0, Math.min(mData.size() - 1, mSelected + step));
			if (index != mSelected) {
				mSelected = index;
				invalidate();
				if (mListener != null) {
					mListener.onSelect(mData.get(mSelected));
				}
			}
			break;
		default:
			break;
		}
		// Claims the whole gesture, so the ACTION_UP for the stored ACTION_DOWN reaches this view.
		return true;
	}
}
