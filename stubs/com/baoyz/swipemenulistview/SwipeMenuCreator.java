// Stand-in for SwipeMenuListView's SwipeMenuCreator: fills the menu shown for a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
