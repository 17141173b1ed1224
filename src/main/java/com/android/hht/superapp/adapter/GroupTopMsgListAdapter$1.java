package com.android.hht.superapp.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Long-press handler for message text: remembers the text and position for the popup, then shows
 * it.
 */
class GroupTopMsgListAdapter$1 implements View.OnLongClickListener {
	final GroupTopMsgListAdapter outer;
    GroupTopMsgListAdapter$1(GroupTopMsgListAdapter parent) {
    	outer = parent;
    }
	
	@SuppressWarnings("deprecation")
	@Override
    public boolean onLongClick(View v) {
        TextView tv = (TextView) v;
        outer.strCopyContent = tv.getText().toString();
        outer.topIndex = ((Integer)v.getTag()).intValue();
        int w = v.getWidth();
        int h = v.getHeight();
        int wM = outer.menuWindow.getWidth();
        int hM = outer.menuWindow.getHeight();
        // Example: a 300 px view and a 100 px menu give offx 100, centring it; offy lifts it by
        // the view height plus menu height.
        int offx = (w - wM) / 2;
        // show the menu centered above the message
        int offy = 0 - (h + hM);

        outer.menuWindow.showAsDropDown(v, offx, offy);
        // Returning false lets the long press reach other handlers too.
        return false;
    }
}
