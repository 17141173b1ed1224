/*
 * Click handler that sends a positive voice acknowledgement for the stored identifier through the
 * activity, then dismisses the member-info dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class SendVoiceAckListener implements View.OnClickListener {
	
	SendVoiceAckListener(GroupPhoneActivity groupPhoneActivity, String identifier) {
		activity = groupPhoneActivity;
		identifer = identifier;
	}

	public void onClick(View v) {
		activity.sendVoiceACK(true, identifer);
		activity.mVideoMemberInfoDialog.dismiss();
	}
	private	final String identifer;
	final GroupPhoneActivity activity;

}
