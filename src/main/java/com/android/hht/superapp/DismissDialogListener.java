/*
 * Click handler that only dismisses the activity's member-info dialog and changes no other state.
 */
package com.android.hht.superapp;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	DismissDialogListener(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	public void onClick(View v) {
		activity.mVideoMemberInfoDialog.dismiss();
	}
	
	final GroupPhoneActivity activity;

}
