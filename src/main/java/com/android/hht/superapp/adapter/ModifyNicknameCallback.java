/*
 * Applies a group nickname change to the contact list. It finds the first header whose class_id
 * equals the bundle's classid, then scans that group's member list at the same index in
 * mFriendListEntity for the uid stored under user_id in the UserInfo preferences. It sets that
 * member's strNickName and redraws. The method returns after the first matching group, whether or
 * not the uid was found there, and no redraw happens without a match.
 */
package com.android.hht.superapp.adapter;

import android.os.Bundle;

import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

class ModifyNicknameCallback implements CallbackBundle {
	
	final IMAddressListAdapter adapter;
	
	ModifyNicknameCallback(IMAddressListAdapter imAddressListAdapter) {
		super();
		this.adapter = imAddressListAdapter;
	}

	@Override
    public void IMcallback(List list) {
    }

    @Override
    public void callback(Bundle data) {
    	String classId = data.getString("classid");
    	String classNick = data.getString("classnick");
    	
    	String uid = new PreferenceStore(adapter.mContext,"UserInfo").getString("user_id", "");
    	for (int i = 0; i < adapter.mCategoryEntity.size(); i++) {
    		if (((IMAddressEntity)adapter.mCategoryEntity.get(i)).class_id.equals(classId)) {
    			ArrayList subList = (ArrayList) adapter.mFriendListEntity.get(i);
    			for (int j = 0; j < subList.size(); j++) {
					IMAddressEntity entity = (IMAddressEntity) subList.get(j);
					if (entity.uid.equals(uid)) {
						entity.strNickName = classNick;
						
						adapter.mAdapter.notifyDataSetChanged();
						
						return;
					}
				}
    			
    			return;
    		}
    	}
    }
}
