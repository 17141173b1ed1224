/*
 * Takes the page out of select mode when the file-manager switch callback fires. It clears every
 * selection in the finished-list adapter, shows the title bar and tab bar, and hides the selection
 * bar and toolbar. It reads nothing from the bundle and does not change list contents.
 */
package com.android.hht.superapp;

import android.os.Bundle;
import android.view.View;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class RefreshUiCallback implements CallbackBundle {

    final DownloadListActivity activity;

    RefreshUiCallback(final DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void IMcallback(List msgList) {
    }

    @Override
    public void callback(Bundle bundle) {
        activity.downloadedLlistViewAdapter.setZeroOrAllSelect(false);
        DownloadListActivity.titleLayout.setVisibility(View.VISIBLE);
        DownloadListActivity.selectLayout.setVisibility(View.GONE);
        DownloadListActivity.toolView.setVisibility(View.GONE);
        DownloadListActivity.selectText.setText(R.string.select_all);
        DownloadListActivity.filemanager_native_rg.setVisibility(View.VISIBLE);
        DownloadListActivity.downloadlist_line.setVisibility(View.VISIBLE);
    }
}
