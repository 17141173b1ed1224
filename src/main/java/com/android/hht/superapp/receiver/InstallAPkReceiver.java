/*
 * Reacts to a download-finished broadcast by showing a toast and, only if the downloaded APK at a
 * fixed path carries the same signatures as this app, launching the system package installer for
 * it.
 */
package com.android.hht.superapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

public class InstallAPkReceiver extends BroadcastReceiver {

    private static final String UPDATEACTION = "com.hht.update.download.SUCCESS";

    /**
     * Builds a view intent for the file with the APK MIME type so the installer handles it.
     */
    public static Intent getApkFileIntent(String apkPath) {
        return getIntent(apkPath, "application/vnd.android.package-archive");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UPDATEACTION.equals(intent.getAction())) {
            Toast.makeText(context, "下载完成  ", Toast.LENGTH_SHORT).show();
            File file = new File("/mnt/sdcard/SuperFile/", "SuperAppUpdate.apk");
            // When the archive can't be read or its signatures differ from this app's, nothing
            // more is done after the toast.
            if (!isSignedLikeSelf(context, file.getPath())) {
                return;
            }
            context.startActivity(getApkFileIntent(file.getPath()));
        }
    }

    /**
     * Returns true only when the archive has at least one signature and the installed app's
     * signature array equals it element by element in the same order; a missing own package yields
     * false.
     */
    private static boolean isSignedLikeSelf(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(self.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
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
