/*
 * Inflates a bottom menu layout and keeps its three text entries in an array ordered up, centre,
 * down, so index 0 is up, 1 is centre and 2 is down. Each setter takes three values in that same
 * order and applies them by index. Clicks on these entries and on cancel all go to one listener as
 * the clicked view's id. The remaining public methods are aliases that delegate to setTitles,
 * setColors or hideMenuItems.
 */
package com.android.hht.superproject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.hht.superproject.R;

/**
 * Bottom menu with three entries and a cancel entry; a click reports the entry's id.
 */
public class MoreMenuView implements View.OnClickListener {
	private View view;
	private TextView[] items;
	private MoreClickListener moreClickListener;

	public MoreMenuView(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.bottom_more_layout, null);
		items = new TextView[] { (TextView) view.findViewById(R.id.more_up),
				(TextView) view.findViewById(R.id.more_centre),
				(TextView) view.findViewById(R.id.more_down) };
		for (TextView item : items) {
			item.setOnClickListener(this);
		}
		// Cancel is kept out of items, so the text, colour and visibility setters never touch it,
		// but its clicks still reach the listener with the cancel id.
		view.findViewById(R.id.more_cancel).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	public void setMoreClickListener(MoreClickListener listener) {
		moreClickListener = listener;
	}

	/** 设置三项文字，为 null 的项隐藏 */
	public void setTitles(String up, String centre, String down) {
		String[] texts = { up, centre, down };
		for (int i = 0; i < items.length; i++) {
			if (texts[i] == null) {
				items[i].setVisibility(View.GONE);
			} else {
				items[i].setText(texts[i]);
				items[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/** 设置三项文字颜色，0 表示不变 */
	public void setColors(int up, int centre, int down) {
		int[] colors = { up, centre, down };
		for (int i = 0; i < items.length; i++) {
			if (colors[i] != 0) {
				items[i].setTextColor(colors[i]);
			}
		}
	}

	public void setMenuTexts(String up, String centre, String down) {
		setTitles(up, centre, down);
	}

	public void setMenuTextColors(int up, int centre, int down) {
		setColors(up, centre, down);
	}

	/**
	 * Changes only the centre text and, unlike setTitles, never hides or shows the entry.
	 */
	public void setMoreCenter(String text) {
		items[1].setText(text);
	}

	/** 为 true 的项隐藏 */
	public void hideMenuItems(boolean up, boolean centre, boolean down) {
		boolean[] hide = { up, centre, down };
		for (int i = 0; i < items.length; i++) {
			items[i].setVisibility(hide[i] ? View.GONE : View.VISIBLE);
		}
	}

	public void setItemsVisible(boolean up, boolean centre, boolean down) {
		// The arguments mean hide, not show: true hides an entry, exactly as in hideMenuItems.
		hideMenuItems(up, centre, down);
	}

	public void setMenuState(boolean up, boolean centre, boolean down) {
		hideMenuItems(up, centre, down);
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are dropped.
		if (moreClickListener != null) {
			moreClickListener.moreClickListener(v.getId());
		}
	}
}
