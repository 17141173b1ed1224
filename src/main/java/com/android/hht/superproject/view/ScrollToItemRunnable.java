package com.android.hht.superproject.view;

class ScrollToItemRunnable implements Runnable {
	final WheelView wheelView;

	private final int position;

	/**
	 * Constructor
	 * 
	 * @param wheelView
	 *            The owner wheel view.
	 * @param position
	 *            The item position.
	 */
	ScrollToItemRunnable(WheelView wheelView, int position) {
		this.wheelView = wheelView;
		this.position = position;
	}

	/**
	 * Scroll to the position item.
	 */
	@Override
	public void run() {
		// The position goes through getItemPosition before scrolling, so callers pass the unmapped
		// position.
		wheelView.scrollToItem(wheelView.getItemPosition(position));
	}
}
