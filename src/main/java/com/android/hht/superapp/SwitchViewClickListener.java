/*
 * Click handler bound to one member identifier: it passes the identifier to the activity's
 * mQavsdkControl.switchViewwithBG, then dismisses the member info dialog.
 */
package com.android.hht.superapp;

import android.view.View;

class SwitchViewClickListener implements View.OnClickListener {
    private final String identifer;
    final AvActivity activity;

    SwitchViewClickListener(final AvActivity activity, final String identifer) {
        this.activity = activity;
        this.identifer = identifer;
    }

    @Override
    public void onClick(final View v) {
        activity.mQavsdkControl.switchViewwithBG(identifer);
        activity.mVideoMemberInfoDialog.dismiss();
    }
}
