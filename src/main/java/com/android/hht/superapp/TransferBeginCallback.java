/*
 * When a transfer starts, selects the transfer tab and reloads its lists and empty-state view. If
 * the tab was not already checked, setColor makes the RadioGroup fire onCheckedChanged, which
 * reloads the same lists once more.
 */
package com.android.hht.superapp;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class TransferBeginCallback implements CallbackBundle {

    final DownloadListActivity activity;

    TransferBeginCallback(final DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void IMcallback(List msgList) {
    }

    @Override
    public void callback(Bundle bundle) {
        activity.setColor(R.id.filemanager_transfer_rb);
        activity.addTransferingListview();
        activity.addTransferedListview();
        activity.setTransferIsNullViewVisibility();
    }
}
