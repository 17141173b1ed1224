package com.android.hht.superapp.adapter;

import android.view.View;

/**
 * A tap on the popup's own background just closes it.
 */
class GroupTopMsgListAdapter$4 implements android.view.View.OnClickListener{
	final GroupTopMsgListAdapter outer;
    GroupTopMsgListAdapter$4(GroupTopMsgListAdapter parent) {
    	outer = parent;
    }
    
	@Override
	public void onClick(View v) {
        outer.menuWindow.dismiss();
	}
}
