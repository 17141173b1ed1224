package com.android.hht.superapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class InstallAPkReceiver extends BroadcastReceiver {

    private static final String UPDATEACTION = "com.hht.update.download.SUCCESS";

    public static Intent getApkFileIntent(String apkPath) {
        return getIntent(apkPath, "application/vnd.android.package-archive");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UPDATEACTION.equals(intent.getAction())) {
            Toast.makeText(context, "下载完成  ", Toast.LENGTH_SHORT).show();
            File file = new File("/mnt/sdcard/SuperFile/", "SuperAppUpdate.apk");
            context.startActivity(getApkFileIntent(file.getPath()));
        }
    }

    public static Intent getIntent(String path, String type) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, type);

        return intent;

    }

}
