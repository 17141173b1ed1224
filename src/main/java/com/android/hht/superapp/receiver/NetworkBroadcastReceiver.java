/*
 * Watches connectivity-change broadcasts and acts only when the network or Wi-Fi state actually
 * flips, tracked in two static status fields. Losing the network releases the serial objects held
 * in static fields by four device screens. Losing Wi-Fi stops active or pending downloads and asks
 * the download list to refresh, while regaining Wi-Fi logs the IM service in again.
 */
package com.android.hht.superapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.hht.superapp.DeviceControlActivity;
import com.android.hht.superapp.DeviceListActivity;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.ipmsg.IpMsgUtils;
import com.android.hht.superapp.service.IMService;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.DevicelistView;
import com.android.hht.superapp.view.ScreenView;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Network status: 0 before the first broadcast, 1 available, 2 unavailable; static so it
     * survives across receiver instances and repeated broadcasts cause no repeated work.
     */
    private static int iNetworkStatus = 0;

    /**
     * Wi-Fi status with the same 0, 1 and 2 meaning as the network status.
     */
    private static int iWifiStatus = 0;

    private static final String TAG = "NetworkBroadcastReceiver";

    private static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION)) {
            LogUtils.e(TAG, "网络状态改变");

            boolean bIsNetAvailable = AppUtils.isNetworkAvailable(context);

            // Starting from 0, the first broadcast always takes one of these branches; after that
            // only a change of availability does.
            if (bIsNetAvailable && iNetworkStatus != 1) {
                iNetworkStatus = 1;
            } else if (!bIsNetAvailable && iNetworkStatus != 2) {
                iNetworkStatus = 2;
                if (DeviceControlActivity.serial != null) {
                    DeviceControlActivity.serial.releaseSource();
                }
                if (DevicelistView.serial != null) {
                    DevicelistView.serial.releaseSource();
                }
                if (ScreenView.serial != null) {
                    ScreenView.serial.releaseSource();
                }
                if (DeviceListActivity.serial != null) {
                    DeviceListActivity.serial.releaseSource();
                }
            }
            // The Wi-Fi check runs after, and independently of, the general network check, reusing
            // the same local flag.
            bIsNetAvailable = IpMsgUtils.isWifiActive(context);
            if (!bIsNetAvailable && iWifiStatus != 2) {
                LogUtils.e(TAG, "您的WiFi网络连接已中断");
                iWifiStatus = 2;
                setState(context);
            } else if (bIsNetAvailable && iWifiStatus != 1) {
                LogUtils.e(TAG, "您的WiFi网络连接已建立");
                iWifiStatus = 1;
                // login is skipped when the IM service has no instance yet.
                IMService imService = IMService.getInstance();
                if (imService != null) {
                    imService.login(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Stops every download whose state is waiting, started, loading, failed or cancelled and
     * leaves any other state alone, then sends a refresh callback carrying the total count of
     * download entries, not the number stopped.
     */
    public void setState(Context context) {
        downloadManager = DownloadService.getDownloadManager(context);

        int count = downloadManager.getDownloadInfoListCount();

        for (int i = 0; i < count; i++) {
            // Entries are looked up by index in the range 0 to count minus 1, with count read once
            // before the loop.
            HttpHandler.State state = downloadManager.getDownloadInfo(i).getState();
            switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                case FAILURE:
                case CANCELLED:
                    try {
                        downloadManager.stopDownload(i);
                        LogUtils.e(TAG, "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        CallbackUtils.callCallback("CALLBACK_REFRESH_DOWNLOADING_LIST",
                CallbackBundleType.CALLBACK_REFRESH_DOWNLOADING_LIST, bundle);

    }
}
