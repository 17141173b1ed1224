package com.android.hht.superapp.adapter;

import android.view.View;

import com.android.hht.superapp.db.ChatDataDao;
import com.android.hht.superapp.entity.IMMsgDBEntity;

/**
 * Delete item: removes the long-pressed message from the chats.db store and from the list, then
 * redraws.
 */
class GroupTopMsgListAdapter$3 implements android.view.View.OnClickListener{
	final GroupTopMsgListAdapter outer;
    GroupTopMsgListAdapter$3(GroupTopMsgListAdapter parent) {
    	outer = parent;
    }
    
	@Override
	public void onClick(View v) {
        // An index out of range, such as -1 before any long press, deletes nothing; the popup
        // still closes.
        if (outer.topIndex >= 0 && outer.topIndex < outer.listMessage.size()) {
            ChatDataDao chatDao = new ChatDataDao(outer.context, "chats.db");
            chatDao.delete((IMMsgDBEntity)outer.listMessage.get(outer.topIndex));
            chatDao.closeDb();

            outer.listMessage.remove(outer.topIndex);
            outer.mAdapter.notifyDataSetChanged();
        }
        outer.menuWindow.dismiss();
	}
}
