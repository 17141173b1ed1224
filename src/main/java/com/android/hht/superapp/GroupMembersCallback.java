/*
 * Turns a fetched group member list into entities for the activity's member list, then refreshes
 * the list's adapter. AppUtils splits each identifier into uid, sign and user type, and the
 * nickname is looked up by the group's class ID. The untyped onSuccess casts its argument and
 * forwards it to the typed overload, and errors are ignored.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superproject.util.AppUtils;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.ArrayList;
import java.util.List;

class GroupMembersCallback implements TIMValueCallBack {
	
	GroupMembersCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}
	@Override
	public void onError(int code, String desc) {
	}

	@Override
	public void onSuccess(Object list) {
		onSuccess((List<TIMGroupMemberInfo>) list);
	}
	
	public void onSuccess(List<TIMGroupMemberInfo> list){
		String identifier;
		for (TIMGroupMemberInfo timGroupMemberInfo : list) {
			identifier = timGroupMemberInfo.getUser();
			IMGroupMemberEntity entity = new IMGroupMemberEntity();
			entity.uid = AppUtils.getUidFromIdentifier(identifier);
			entity.imsign = AppUtils.getImSignFromIdentifier(identifier);
			entity.usertype = AppUtils.getUserTypeFromIdentifier(identifier);
			entity.nickname = MyApplication.getInstance().getClassNickname(
					activity.mGroupPhoneInfoEntity.classID, identifier);
			entity.bIsCheck = true;
			// The list is created on first use, so a result with no qualifying members still
			// leaves an empty, non-null list. New entries are appended to whatever the list
			// already holds.
			if (activity.mGroupPhoneInfoEntity.list == null)
				activity.mGroupPhoneInfoEntity.list = new ArrayList<IMGroupMemberEntity>();
			
			// only members other than the current user that are present in the room
			if (!activity.mCurUserID.equals(entity.uid)
					&& ((AVRoomMulti) activity.mQavsdkControl.getAVContext().getRoom())
							.getEndpointById(identifier) != null) {
				activity.mGroupPhoneInfoEntity.list.add(entity);
			}
		}
		// The adapter is refreshed only when the list has entries. For example, a two-member
		// result holding just the current user and one member who is not in the room adds nothing,
		// so no refresh happens.
		if (activity.mGroupPhoneInfoEntity.list != null
				&& activity.mGroupPhoneInfoEntity.list.size() > 0) {
			activity.mAdapter.notifyDataSetChanged();
		}	
	}
	
	final GroupPhoneActivity activity;
}
