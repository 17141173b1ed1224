/*
 * Reads the "uid" string from the callback Bundle and passes it to the activity's memberExit,
 * printing the stack trace of any exception thrown.
 */
package com.android.hht.superapp;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class MemberExitCallback implements CallbackBundle {
	final GroupPhoneActivity activity;

	MemberExitCallback(GroupPhoneActivity context) {
		this.activity = context;
	}

	@Override
	public void callback(Bundle bundle) {
		try {
			final String uid = bundle.getString("uid");
			activity.memberExit(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void IMcallback(List list) {

	}

}
