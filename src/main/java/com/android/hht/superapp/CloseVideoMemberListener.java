/*
 * Click handler that asks the activity to close the video of the member whose identifier it was
 * built with, then dismisses the member-info dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class CloseVideoMemberListener implements View.OnClickListener {

	CloseVideoMemberListener(GroupPhoneActivity groupPhoneActivity, String identifer) {
		activity = groupPhoneActivity;
		this.identifer = identifer;
	}

	public void onClick(View v) {
		activity.closeVideoMemberByHost(identifer);
		activity.mVideoMemberInfoDialog.dismiss();
	}

	private final String identifer;
	final GroupPhoneActivity activity;
}
