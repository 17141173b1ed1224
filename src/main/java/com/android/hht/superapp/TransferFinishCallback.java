/*
 * When a transfer finishes, reloads the transfer tab's in-progress and received lists and its
 * empty-state view. It does this without switching tabs, so the shared views change even while the
 * download tab is showing.
 */
package com.android.hht.superapp;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class TransferFinishCallback implements CallbackBundle {

    final DownloadListActivity activity;

    TransferFinishCallback(final DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void IMcallback(List msgList) {
    }

    @Override
    public void callback(Bundle bundle) {
        activity.addTransferingListview();
        activity.addTransferedListview();
        activity.setTransferIsNullViewVisibility();
    }
}
