/*
 * Receives group nickname changes through the registration made in IMGroupAdapter's constructor
 * and writes the new nick into the first entity in the shared list whose classID matches. The
 * list-based callback does nothing.
 */
package com.android.hht.superapp.adapter;

import android.os.Bundle;

import com.android.hht.superapp.entity.IMGroupEntity;
import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class GroupNicknameCallback implements CallbackBundle {

	final IMGroupAdapter adapter;
	
	public GroupNicknameCallback(IMGroupAdapter imGroupAdapter) {
		super();
		this.adapter = imGroupAdapter;
	}

	@Override
	public void IMcallback(List added) {
	}

	@Override
	public void callback(Bundle data) {
		String classId = data.getString("classid");
		String classNick = data.getString("classnick");

		for (int i = 0; i < adapter.list.size(); i++) {
			// Each entity's classID must be non-null here, because equals is called on it; a null
			// classid from the bundle simply matches nothing.
			if ( ((IMGroupEntity) adapter.list.get(i)).classID.equals(classId)) {
				((IMGroupEntity) adapter.list.get(i)).classNick = classNick;
				break;
			}
		}
	}
}
