/*
 * Click handler bound to one member identifier: it calls the activity's sendVoiceACK with true for
 * that member, then dismisses the member info dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class VoiceAckClickListener implements View.OnClickListener {
    final AvActivity activity;

    private final String identifer;

    VoiceAckClickListener(final AvActivity activity, final String identifer) {
        this.activity = activity;
        this.identifer = identifer;
    }

    @Override
    public void onClick(final View v) {
        activity.sendVoiceACK(true, identifer);
        activity.mVideoMemberInfoDialog.dismiss();
    }
}
