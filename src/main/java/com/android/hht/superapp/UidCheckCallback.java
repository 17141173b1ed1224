/*
 * Reads the "uid" string from the callback Bundle inside a try block that prints the stack trace
 * of any exception.
 */
package com.android.hht.superapp;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class UidCheckCallback implements CallbackBundle {
	final GroupPhoneActivity activity;

	UidCheckCallback(GroupPhoneActivity context) {
		this.activity = context;
	}

	@Override
	public void callback(Bundle bundle) {
		try {
			String uid = bundle.getString("uid");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void IMcallback(List list) {

	}
}
