/*
 * Click handler that starts the orientation listener and dismisses the activity's dialog. These
 * are the same closing steps StartRecordClickListener takes, but START_RECORD is never posted.
 */
package com.android.hht.superapp;

import android.view.View;

class SkipRecordClickListener implements View.OnClickListener {
    final AvActivity activity;

    SkipRecordClickListener(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.startOrientationListener();
        activity.dialog.dismiss();
    }
}
