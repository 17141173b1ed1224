/*
 * Runs download row redraws on the thread that owns this handler. Message 0 carries a
 * WeakReference to a DownloadItemViewHolder, which is refreshed only if it has not been collected.
 * Other message codes and null objects are ignored.
 */
package com.android.hht.superapp;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DownloadListHandler extends Handler {

    final DownloadListActivity activity;

    DownloadListHandler(final DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                if (msg.obj != null) {
                    WeakReference<DownloadListActivity.DownloadItemViewHolder> holderRef = (WeakReference<DownloadListActivity.DownloadItemViewHolder>) msg.obj;
                    DownloadListActivity.DownloadItemViewHolder holder = holderRef.get();
                    if (holder != null) {
                        holder.refresh();
                    }
                }
                break;
            }

        }
    }
}
