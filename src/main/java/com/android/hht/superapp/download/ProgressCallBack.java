package com.android.hht.superapp.download;

import android.util.Log;

import com.android.hht.superapp.util.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Success and failure are ignored; only progress updates the views.
 */
class ProgressCallBack extends RequestCallBack {
    final DownloadThread owner;

    ProgressCallBack(DownloadThread downloadthread) {
        super();
        owner = downloadthread;
    }

    @Override
    public void onSuccess(ResponseInfo responseinfo) {
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
    }

    @Override
    public void onLoading(long l, long l1, boolean flag) {
        // When the reported total is zero, a directory is created at filePath if none exists yet.
        if (l == 0L) {
            File file = new File(owner.filePath);
            if (!file.exists())
            {
                file.mkdir();
            }
            LogUtils.e(owner.info.getFileName());
        }
        Log.d("DD", "文件的总大小 == " + l);
        Log.d("DD", "当前下载的大小 " + l1);
        // The multiplication is done in long before narrowing, so large files don't overflow int.
        // For example, 512 of 2048 bytes gives 25. A total of zero shows 0% instead of dividing by
        // zero.
        int i = l > 0L ? (int)((100L * l1) / l) : 0;
        owner.download_percent.setText((new StringBuilder(String.valueOf(String.valueOf(i)))).append("%").toString());
        owner.progressbar.setProgress(i);
    }
}
