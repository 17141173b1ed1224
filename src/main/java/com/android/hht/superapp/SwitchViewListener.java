/*
 * Click handler that passes the stored identifier to the activity's switchViewwithBG control call,
 * then dismisses the member-info dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class SwitchViewListener implements View.OnClickListener {
	
	SwitchViewListener(GroupPhoneActivity groupPhoneActivity, String identifier) {
		activity = groupPhoneActivity;
		identifer = identifier;
	}

	public void onClick(View v) {
		activity.mQavsdkControl.switchViewwithBG(identifer);
		activity.mVideoMemberInfoDialog.dismiss();
	}
	private final String identifer;
	final GroupPhoneActivity activity;

}
