/*
 * Click handler bound to one member identifier: it asks the activity to close that member's video
 * as host, then dismisses the member info dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class CloseMemberClickListener implements View.OnClickListener {
    private final String identifer;
    final AvActivity activity;

    CloseMemberClickListener(final AvActivity activity, final String identifer) {
        this.activity = activity;
        this.identifer = identifer;
    }

    @Override
    public void onClick(final View v) {
        activity.closeVideoMemberByHost(identifer);
        activity.mVideoMemberInfoDialog.dismiss();
    }
}
