package com.android.hht.superapp;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AvActivity activity;

    DismissDialogClickListener(final AvActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancel action that only closes the member info dialog.
     */
    @Override
    public void onClick(final View v) {
        activity.mVideoMemberInfoDialog.dismiss();
    }
}
