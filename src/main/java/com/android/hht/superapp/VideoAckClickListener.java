/*
 * Click handler bound to one member identifier: it calls the activity's sendVideoACK with true for
 * that member, then dismisses the member info dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class VideoAckClickListener implements View.OnClickListener {
    final AvActivity activity;

    private final String identifer;

    VideoAckClickListener(final AvActivity activity, final String identifer) {
        this.activity = activity;
        this.identifer = identifer;
    }

    @Override
    public void onClick(final View v) {
        activity.sendVideoACK(true, identifer);
        activity.mVideoMemberInfoDialog.dismiss();
    }
}
