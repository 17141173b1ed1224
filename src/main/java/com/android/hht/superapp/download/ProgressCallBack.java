/*
 * Receives download progress for one DownloadThread and shows it as a whole percentage in that
 * thread's text view and progress bar. Success and failure are not handled here.
 */
package com.android.hht.superapp.download;

import android.util.Log;

import com.android.hht.superapp.util.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class ProgressCallBack extends RequestCallBack {
    final DownloadThread owner;

    ProgressCallBack(DownloadThread downloadThread) {
        super();
        owner = downloadThread;
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        if (total == 0L) {
            File file = new File(owner.filePath);
            if (!file.exists())
            {
                file.mkdir();
            }
            LogUtils.e(owner.info.getFileName());
        }
        Log.d("DD", "文件的总大小 == " + total);
        Log.d("DD", "当前下载的大小 " + current);
        // Multiplying before dividing keeps the integer result exact enough: 250 of 1000 bytes
        // gives 25000 / 1000 = 25. A total of zero or less shows 0, which avoids dividing by zero.
        int percent = total > 0L ? (int)((100L * current) / total) : 0;
        owner.download_percent.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
        owner.progressbar.setProgress(percent);
    }
}
