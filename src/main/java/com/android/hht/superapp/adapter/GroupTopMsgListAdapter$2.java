package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.View;

import com.android.hht.superproject.util.AppUtils;

/**
 * Copy item: puts the last long-pressed text on the clipboard and closes the popup.
 */
class GroupTopMsgListAdapter$2 implements android.view.View.OnClickListener{
	final GroupTopMsgListAdapter outer;
	private final Context context;
    GroupTopMsgListAdapter$2(GroupTopMsgListAdapter parent, Context context) {
    	outer = parent;
    	this.context = context;
    }
    
	@Override
	public void onClick(View v) {
        AppUtils.copyToClipboard(context, outer.strCopyContent);
        outer.menuWindow.dismiss();
	}
}
