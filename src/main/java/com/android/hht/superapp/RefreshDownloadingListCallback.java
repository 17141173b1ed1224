/*
 * Rebuilds the download in-progress list with a new adapter when the refresh callback fires. The
 * bundle's "count" only sets the list height and is 0 when absent.
 */
package com.android.hht.superapp;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class RefreshDownloadingListCallback implements CallbackBundle {

    final DownloadListActivity activity;

    RefreshDownloadingListCallback(final DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void IMcallback(List msgList) {
    }

    @Override
    public void callback(Bundle bundle) {
        int count = bundle.getInt("count");
        activity.updateDownloadingUI(count);
    }
}
