/*
 * Reloads one tab after files are deleted, then forces the page out of select mode. The final
 * reset calls the activity's finished-list adapter and static views, so it needs initView to have
 * run and that adapter to exist.
 */
package com.android.hht.superapp;

import android.os.Bundle;
import android.view.View;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class FileManagerDeleteCallback implements CallbackBundle {

    final DownloadListActivity activity;

    FileManagerDeleteCallback(final DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void IMcallback(List msgList) {
    }

    @Override
    public void callback(Bundle bundle) {
        // Bundle.getInt returns 0 when "type" is missing, so a bare notice reloads the download
        // tab. Values other than 0 and 1 reload nothing but still reset select mode.
        int updateType = bundle.getInt("type");

        switch (updateType) {
            case 0: {
                activity.addDownloadingListview();
                activity.addDownloadedListview();
                activity.setDownloadIsNullViewVisibility();
                break;

            }

            case 1: {
                activity.addTransferingListview();
                activity.addTransferedListview();
                activity.setTransferIsNullViewVisibility();
                break;

            }
        }
        activity.downloadedLlistViewAdapter.setZeroOrAllSelect(false);
        DownloadListActivity.titleLayout.setVisibility(View.VISIBLE);
        DownloadListActivity.selectLayout.setVisibility(View.GONE);
        DownloadListActivity.toolView.setVisibility(View.GONE);
        DownloadListActivity.selectText.setText(R.string.select_all);
        DownloadListActivity.filemanager_native_rg.setVisibility(View.VISIBLE);
        DownloadListActivity.downloadlist_line.setVisibility(View.VISIBLE);
    }
}
