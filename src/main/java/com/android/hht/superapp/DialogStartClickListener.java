/*
 * Click handler that starts the activity's orientation listener and then dismisses the activity's
 * dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class DialogStartClickListener implements View.OnClickListener {

	DialogStartClickListener(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	public void onClick(View v) {
		activity.startOrientationListener();
		activity.dialog.dismiss();
	}
	
	final GroupPhoneActivity activity;

}
