/*
 * Coordinates LAN messaging between this device and one paired computer through static state: UDP
 * and TCP helper instances, an outgoing and an incoming list of TransferInfoEntity, a Wi-Fi lock
 * and a Handler. initIpMsg must run first, because it stores the context, builds the handler and
 * lists and starts the helpers; destroyIpMsg stops the helpers and nulls them along with the
 * lists. The paired computer is the MAC saved under the "computer_mac" preference. Most public
 * actions read that MAC, resolve it to an IP through the UDP helper, and then either post a
 * message code with a Bundle to that helper or open SelectConnectActivity when no usable computer
 * is known. Progress reports come back through updateSendDataInfo and updateReceiveDataInfo, which
 * post to the handler, and the handler passes them on to callbacks registered by key.
 */
package com.android.hht.superapp.ipmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.android.hht.superapp.RocketActivity;
import com.android.hht.superapp.SelectConnectActivity;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.HHAppCommandEntity;
import com.android.hht.superapp.entity.HHRequestProxy;
import com.android.hht.superapp.entity.TransferInfoEntity;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.WifiUtils;
import com.android.hht.superapp.view.HHHomePageActivity;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every member is static, so one shared state serves the whole process and callers never create an
 * instance.
 */
public class IpMsgInterface {
    private static final String TAG = "IpMsgInterface";

    /**
     * Package-visible and read by the handler for toasts and preference access, so initIpMsg must
     * set it before any message is handled.
     */
    static Context mContext = null;
    static IpMsgUdpHelper mIpMsgUdpHelper = null;
    private static IpMsgTcpHelper mIpMsgTcpHelper = null;

    /**
     * Raw lists of TransferInfoEntity that are cast on read; the send list works as a queue in
     * which getCurSendData picks the first entry still at status 0.
     */
    private static ArrayList mSendDataList = null;
    /**
     * Package-visible; the handler appends an entry here for each valid item in an incoming
     * transfer announcement.
     */
    static ArrayList mReceiveDataList = null;
    private static WifiUtils mWifiUtils = null;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first runs initHandler, and every handleMessage call runs on that thread.
     */
    private static Handler mHandler = null;

    /**
     * Creates the handler only once; destroyIpMsg never clears it, so a later initIpMsg reuses the
     * same handler.
     */
    private static void initHandler() {
        if (null == mHandler) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bd = msg.getData();
                    switch (msg.what) {
                    // transfer progress update
                    case 2020:
                        // Passes the bundle on unchanged to the "TransferListAdapter" callback;
                        // the bundle's "info" holds the TransferInfoEntity that updateSendDataInfo
                        // or updateReceiveDataInfo just changed.
                        CallbackUtils.callCallback("TransferListAdapter",
                                CallbackBundleType.CALLBACK_TRANSFER_LIST, bd);
                        break;

                    // result of a connection request
                    case 2010:
                        AppUtils.dismissProgressDialog();
                        String mac = null;
                        int isConnect = 0;
                        if (null != bd) {
                            mac = bd.getString("mac");
                            isConnect = bd.getInt("isConnect");
                            String ip = bd.getString("ip");
                            // The reported IP is handed to the UDP helper before any callback
                            // runs, so later getComputerIp lookups can use it.
                            if (null != mIpMsgUdpHelper) {
                                mIpMsgUdpHelper.setComputerIp(ip);
                            }
                            // Only isConnect 1 shows the success toast; values 2 and 3 are handled
                            // by the persistence switch below, and only when no activity callback
                            // took the result.
                            if (1 == isConnect) {
                                Toast.makeText(mContext, mContext.getString(R.string.connect_success_toast),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The three activity callbacks are tried in order and short-circuit, so
                        // the first one that returns true stops the rest, and the stored-MAC
                        // handling runs only when none of them accepts. With a null bd, mac stays
                        // null and isConnect stays 0, so the switch falls to default.
                        if (false == CallbackUtils.callCallback("RadarListActivity",
                                CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY, bd) &&
                                false == CallbackUtils.callCallback("RadarActivity",
                                CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY, bd) &&
                                false == CallbackUtils.callCallback("SelectConnectActivity",
                                CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY, bd)) {
                            PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
                            switch (isConnect) {
                            // The stored MAC is cleared only when it equals the reporting MAC, so
                            // a status-2 report from a different computer leaves the current
                            // pairing in place.
                            case 2:
                                String macInStorage = ps.getString("computer_mac", null);
                                if (!TextUtils.isEmpty(macInStorage) && !TextUtils.isEmpty(mac)
                                        && mac.equals(macInStorage)) {
                                    ps.putString("computer_mac", null);
                                    ps.commit();
                                    Toast.makeText(mContext, mContext.getString(R.string.server_offline_toast),
                                            Toast.LENGTH_LONG).show();

                                    // The bundle carries only "offline" = true to the callback
                                    // registered under this key, telling it the pairing is gone.
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("offline", true);
                                    CallbackUtils.callCallback("HH_SCREEN_INTER_APP",
                                            CallbackBundleType.CALLBACK_SCREENINTER_MSG, bundle);
                                }
                                break;

                            // Saves the reporting MAC as the paired computer, then pushes the
                            // screen size, which needs this stored MAC to resolve an IP.
                            case 3:
                                ps.putString("computer_mac", mac);
                                ps.commit();
                                sendScreenInfo();
                                break;

                            default:
                                break;
                            }
                        }
                        break;

                    // the connected computer went away
                    case 2040:
                        // Uses the same match rule as case 2: with "aa" stored and "bb" reported,
                        // nothing changes and no toast is shown.
                        if (null != bd) {
                            mac = bd.getString("mac");
                            PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
                            String macInStorage = ps.getString("computer_mac", null);
                            if (!TextUtils.isEmpty(macInStorage) && !TextUtils.isEmpty(mac) && mac.equals(macInStorage)) {
                                ps.putString("computer_mac", null);
                                ps.commit();
                                Toast.makeText(mContext, mContext.getString(R.string.disconnect_toast),
                                        Toast.LENGTH_LONG).show();

                                Bundle bundle = new Bundle();
                                bundle.putBoolean("offline", true);
                                CallbackUtils.callCallback("HH_SCREEN_INTER_APP",
                                        CallbackBundleType.CALLBACK_SCREENINTER_MSG, bundle);
                            }
                        }
                        break;

                    // Shows a toast only; no list, preference or callback is touched.
                    case 2030:
                        Toast.makeText(mContext, mContext.getString(R.string.ipmsg_screen_busy),
                                Toast.LENGTH_LONG).show();
                        break;

                    // incoming shake transfer: queue the announced files and dirs
                    case 2000:
                        if (null != bd) {
                            String files = bd.getString("info");
                            if (null != files) {
                                String timestamp = bd.getString("timestamp");
                                // Items in "info" are split on the single character with byte
                                // value 7, and each item splits on ':'. Field 1 is the name, field
                                // 2 is the size in hex and field 4 is the kind. For example,
                                // "x:a.txt:1f4:y:1" yields the name a.txt, a size of 0x1f4 = 500
                                // bytes and kind 1.
                                byte[] separatorBytes = new byte[1];
                                separatorBytes[0] = 7;
                                String separator = new String(separatorBytes);
                                String[] fileList = files.split(separator);
                                for (int i = 0; i < fileList.length; i++) {
                                    if (!TextUtils.isEmpty(fileList[i])) {
                                        String[] fileInfoList = fileList[i].split(":");
                                        // An item with fewer than five fields is skipped, and a
                                        // non-numeric kind or size is logged and skipped, so one
                                        // bad item never drops the others.
                                        if (fileInfoList.length < 5) {
                                            continue;
                                        }
                                        int entryKind;
                                        long entrySize;
                                        try {
                                            entryKind = Integer.parseInt(fileInfoList[4]);
                                            entrySize = Long.parseLong(fileInfoList[2], 16);
                                        } catch (NumberFormatException e) {
                                            LogUtils.e(TAG, "malformed transfer entry: " + e.getMessage());
                                            continue;
                                        }
                                        TransferInfoEntity tife = new TransferInfoEntity();
                                        tife.timestamp = timestamp;
                                        // transferType 1 marks a received entry (setSendData uses
                                        // 0), and status 0 leaves it waiting until
                                        // updateReceiveDataInfo reports bytes.
                                        tife.transferType = 1;
                                        tife.transferStatus = 0;
                                        tife.curSize = 0;
                                        tife.dataName = fileInfoList[1];
                                        // Kind 1 maps to dataType 0 (file); any other kind becomes
                                        // 1, the directory value that sendFileAndDir also checks.
                                        if (entryKind == 1) {
                                            tife.dataType = 0;
                                        } else {
                                            tife.dataType = 1;
                                        }
                                        tife.totalSize = entrySize;
                                        IpMsgInterface.mReceiveDataList.add(tife);
                                    }
                                }
                            }
                        }
                        // The callback runs even when bd is null or no item was queued, so its
                        // receiver must handle both cases.
                        CallbackUtils.callCallback("SuperActivity",
                                CallbackBundleType.CALLBACK_SHAKE_TRANSFER_ANSENTRY, bd);
                        break;

                    default:
                        break;
                    }
                }
            };
        }
    }

    /**
     * Must run before the other methods, on a thread with a Looper when the handler does not exist
     * yet. Existing lists are cleared rather than replaced, so lists that callers got from
     * getSendList or getReceiveList stay the live ones.
     */
    public static void initIpMsg(Context context) {
        mContext = context;

        // 锁定WifiInterface
        LogUtils.e(TAG, " wifi lock!");
        mWifiUtils = new WifiUtils(mContext, "SuperApp");
        mWifiUtils.acquireWifiLock();

        initHandler();

        if (null == mSendDataList) {
            mSendDataList = new ArrayList<TransferInfoEntity>();
        } else {
            mSendDataList.clear();
        }
        if (null == mReceiveDataList) {
            mReceiveDataList = new ArrayList<TransferInfoEntity>();
        } else {
            mReceiveDataList.clear();
        }

        // sendScreenInfo at the end dereferences mIpMsgUdpHelper, so the helper has to be created
        // first.
        mIpMsgUdpHelper = IpMsgUdpHelper.newInstance(mContext);
        mIpMsgUdpHelper.sendEmptyMessage(1000);
        mIpMsgUdpHelper.sendEmptyMessage(1020);

        mIpMsgTcpHelper = IpMsgTcpHelper.newInstance();
        mIpMsgTcpHelper.sendEmptyMessage(1000);

        sendScreenInfo();
    }

    /**
     * When isShutDown is true, message 1030 is skipped; 1010 is still sent to both helpers. The
     * messages are queued before the references are nulled and destroyInstance runs, and mHandler
     * and mContext are kept.
     */
    public static void destroyIpMsg(boolean isShutDown) {
        if (mIpMsgUdpHelper != null) {
            // stop the threads of udp
            if (!isShutDown) {
                mIpMsgUdpHelper.sendEmptyMessage(1030);
            }
            mIpMsgUdpHelper.sendEmptyMessage(1010);
        }
        if (mIpMsgTcpHelper != null) {
            // stop tcp service
            mIpMsgTcpHelper.sendEmptyMessage(1010);
        }

        // 释放WifiLock
        if (mWifiUtils != null) {
            LogUtils.e(TAG, " wifi release lock!");
            mWifiUtils.releaseLock();
            mWifiUtils = null;
        }

        // From here until the next initIpMsg the helpers and lists are null, and most other
        // methods assume initIpMsg has run.
        mIpMsgUdpHelper = null;
        mIpMsgTcpHelper = null;
        if (null != mSendDataList) {
            // Clearing before nulling means a caller still holding the list sees it empty.
            mSendDataList.clear();
            mSendDataList = null;
        }

        if (null != mReceiveDataList) {
            mReceiveDataList.clear();
            mReceiveDataList = null;
        }

        IpMsgUdpHelper.destroyInstance();
        IpMsgTcpHelper.destroyInstance();
    }

    /**
     * Returns null when no MAC is stored or the UDP helper does not exist; otherwise it returns
     * whatever the helper maps the MAC to, which can also be null.
     */
    public static String getCurConnectPCIpAddress(Context context) {
        String rst = null;
        PreferenceStore ps = new PreferenceStore(context, "computer_mac");
        String mac = ps.getString("computer_mac", null);
        if (!TextUtils.isEmpty(mac) && null != mIpMsgUdpHelper) {
            rst = mIpMsgUdpHelper.getComputerIp(mac);
        }
        return rst;
    }

    /**
     * Returns true only when a stored MAC resolves to a non-empty IP. The command carries
     * HHHomePageActivity's static pixel width and height and goes through the HHRequestProxy
     * singleton, not the UDP helper; it is not addressed with the resolved IP.
     */
    public static boolean sendScreenInfo() {
        boolean result = false;
        PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
        // 返回匹配的要的连接的电脑
        String mac = ps.getString("computer_mac", null);
        if (null != mac && mac.length() > 0) {
            String ip = mIpMsgUdpHelper.getComputerIp(mac);
            if (null != ip && ip.length() > 0) {
                HHAppCommandEntity command = HHAppCommandEntity.getScreenCommand(HHHomePageActivity.widthPixels,
                        HHHomePageActivity.heightPixels);
                HHRequestProxy.getInstance().sendMessage(command);
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置待发送文件目录
     * 
     * @param fileList
     */
    public static synchronized boolean setSendData(Activity acticvity, String fileList) {
        // Checks run in a fixed order: Wi-Fi, stored MAC, resolved IP, then the input. The first
        // three show a toast or open SelectConnectActivity before returning false; an empty
        // fileList returns false with no UI.
        if (!IpMsgUtils.isWifiActive(acticvity.getApplicationContext())) {
            Toast.makeText(acticvity.getApplicationContext(),
                    acticvity.getApplicationContext().getString(R.string.toast_link_wifi), Toast.LENGTH_LONG).show();
            return false;
        }
        PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
        String mac = ps.getString("computer_mac", null);
        if (null == mac || mac.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            acticvity.overridePendingTransition(R.anim.rocket_pull_start, R.anim.rocket_enter_dissmiss);
            return false;
        }
        String ip = mIpMsgUdpHelper.getComputerIp(mac);
        if (null == ip || ip.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            acticvity.overridePendingTransition(R.anim.rocket_pull_start, R.anim.rocket_enter_dissmiss);
            return false;
        }
        if (null == fileList || fileList.length() <= 0) {
            return false;
        }
        // Splits the paths on ':'. "/a.txt::/dir" gives ["/a.txt", "", "/dir"], and the empty
        // middle item is skipped, so two entries are queued.
        String[] tmpfilePaths = fileList.split(":");
        if (null == tmpfilePaths || tmpfilePaths.length == 0) {
            return false;
        }
        for (int i = 0; i < tmpfilePaths.length; i++) {
            if (null == tmpfilePaths[i] || tmpfilePaths[i].length() == 0) {
                continue;
            }
            TransferInfoEntity tfe = new TransferInfoEntity();
            tfe.transferType = 0;
            tfe.transferStatus = 0;
            tfe.curSize = 0;
            tfe.dataName = tmpfilePaths[i];
            File file = new File(tmpfilePaths[i]);
            // Anything that is not a regular file, including a missing path, is treated as a
            // directory; if getDirSize throws, the size is recorded as 0.
            if (file.isFile()) {
                tfe.dataType = 0;
                tfe.totalSize = file.length();
            } else {
                tfe.dataType = 1;
                try {
                    tfe.totalSize = IpMsgUtils.getDirSize(file);
                } catch (Exception e) {
                    tfe.totalSize = 0;
                    e.printStackTrace();
                }
            }
            mSendDataList.add(tfe);
        }

        // RocketActivity is started with request code 100 before the transfer begins.
        // sendFileAndDir then starts the first waiting entry, or does nothing while a send thread
        // is still busy.
        Intent intent = new Intent().setClass(acticvity, RocketActivity.class);
        intent.putExtra("isLeftToRight", true);
        acticvity.startActivityForResult(intent, 100);
        acticvity.overridePendingTransition(R.anim.rocket_pull_start, R.anim.rocket_enter_dissmiss);

        sendFileAndDir();

        return true;
    }

    /**
     * Single-entry variant: dataName is the path used to classify and size the entry, and files is
     * carried as is into the "files" key of the send bundle. Unlike the list variant it starts no
     * RocketActivity, and it returns true even if sendFileAndDir starts nothing.
     */
    public static synchronized boolean setSendData(Activity acticvity, String files, String dataName) {
        if (!IpMsgUtils.isWifiActive(acticvity.getApplicationContext())) {
            Toast.makeText(acticvity.getApplicationContext(),
                    acticvity.getApplicationContext().getString(R.string.toast_link_wifi), Toast.LENGTH_LONG).show();
            return false;
        }
        PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
        String mac = ps.getString("computer_mac", null);
        if (null == mac || mac.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            acticvity.overridePendingTransition(R.anim.rocket_pull_start, R.anim.rocket_enter_dissmiss);
            return false;
        }
        String ip = mIpMsgUdpHelper.getComputerIp(mac);
        if (null == ip || ip.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            acticvity.overridePendingTransition(R.anim.rocket_pull_start, R.anim.rocket_enter_dissmiss);
            return false;
        }

        TransferInfoEntity tfe = new TransferInfoEntity();
        tfe.transferType = 0;
        tfe.transferStatus = 0;
        tfe.curSize = 0;
        tfe.dataName = dataName;
        tfe.files = files;
        File file = new File(dataName);
        if (file.isFile()) {
            tfe.dataType = 0;
            tfe.totalSize = file.length();
        } else {
            tfe.dataType = 1;
            try {
                tfe.totalSize = IpMsgUtils.getDirSize(file);
            } catch (Exception e) {
                tfe.totalSize = 0;
                e.printStackTrace();
            }
        }
        mSendDataList.add(tfe);

        sendFileAndDir();
        return true;
    }

    /**
     * Finds the first entry that is neither finished nor cancelled and matches both name and
     * timestamp. A value of n >= 0 adds n bytes; a negative n cancels a waiting or started entry.
     * Returns true whenever the arguments are non-null and the list is non-empty, even if nothing
     * matched.
     */
    public synchronized static boolean updateReceiveDataInfo(String data, String timestamp, int n) {
        if (null == data || null == timestamp || null == mReceiveDataList || mReceiveDataList.isEmpty()) {
            return false;
        }

        // status: 0 waiting, 1 started, 2 finished, 3 cancelled
        Iterator<TransferInfoEntity> it = mReceiveDataList.iterator();
        while (it.hasNext()) {
            TransferInfoEntity tfe = it.next();
            if (data.equals(tfe.dataName) && timestamp.equals(tfe.timestamp) &&
                    2 != tfe.transferStatus && 3 != tfe.transferStatus) {
                if (n >= 0) {
                    // With totalSize 1000 and curSize 600, n = 400 brings curSize to 1000 and the
                    // status to 2. With n = 0 on a waiting entry of size 1000, the status becomes
                    // 1. An entry with totalSize 0 finishes on its first report.
                    tfe.curSize += n;
                    if (tfe.curSize >= tfe.totalSize) {
                        tfe.transferStatus = 2;
                    } else if (tfe.transferStatus == 0) {
                        tfe.transferStatus = 1;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", tfe);
                    // The update is posted to the handler, so the "TransferListAdapter" callback
                    // runs on the handler's thread, not the caller's.
                    sendMessage(2020, bundle);
                    break;
                } else if (0 == tfe.transferStatus ||
                        1 == tfe.transferStatus) {
                    tfe.transferStatus = 3;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", tfe);
                    sendMessage(2020, bundle);
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Mirrors updateReceiveDataInfo over mSendDataList. Both methods are synchronized on the
     * class, so they run one at a time with setSendData, sendFileAndDir and getCurSendData.
     */
    public synchronized static boolean updateSendDataInfo(String data, String timestamp, int n) {
        if (null == data || null == timestamp || null == mSendDataList || mSendDataList.isEmpty()) {
            return false;
        }

        // status: 0 waiting, 1 started, 2 finished, 3 cancelled
        Iterator<TransferInfoEntity> it = mSendDataList.iterator();
        while (it.hasNext()) {
            TransferInfoEntity tfe = it.next();
            if (data.equals(tfe.dataName) && timestamp.equals(tfe.timestamp) &&
                    2 != tfe.transferStatus && 3 != tfe.transferStatus) {
                if (n >= 0) {
                    tfe.curSize += n;
                    if (tfe.curSize >= tfe.totalSize) {
                        tfe.transferStatus = 2;
                    } else if (tfe.transferStatus == 0) {
                        tfe.transferStatus = 1;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", tfe);
                    sendMessage(2020, bundle);
                    break;
                } else if (0 == tfe.transferStatus ||
                        1 == tfe.transferStatus) {
                    tfe.transferStatus = 3;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", tfe);
                    sendMessage(2020, bundle);
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Starts at most one transfer, and only when both send thread classes report finished. Returns
     * false when they are busy, when no entry is waiting or when the stored MAC does not resolve
     * to an IP. The chosen entry's status is left as is here.
     */
    public synchronized static boolean sendFileAndDir() {
        TransferInfoEntity tfe = null;
        if (IpMsgFileSendThread.mbIsFinish && IpMsgDirSendThread.mbIsFinish) {
            tfe = getCurSendData();
        }
        if (null != tfe) {
            PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
            String mac = ps.getString("computer_mac", null);
            if (null == mac || mac.length() <= 0) {
                return false;
            }
            String ip = mIpMsgUdpHelper.getComputerIp(mac);
            if (null == ip || ip.length() <= 0) {
                return false;
            }

            // The bundle keys differ by kind: a directory goes to the UDP helper as "dirPath" with
            // code 1070, and a file goes as "filePaths" with code 1060.
            Bundle bundle = new Bundle();
            bundle.putString("ip", ip);
            bundle.putString("files", tfe.files);
            bundle.putString("timestamp", tfe.timestamp);
            // dataType 1 is a directory, otherwise a file
            if (1 == tfe.dataType) {
                bundle.putString("dirPath", tfe.dataName);
                mIpMsgUdpHelper.sendMessage(1070, bundle);
            } else {
                bundle.putString("filePaths", tfe.dataName);
                mIpMsgUdpHelper.sendMessage(1060, bundle);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first status-0 entry in insertion order, or null when the list is null, empty or
     * has no waiting entry.
     */
    public synchronized static TransferInfoEntity getCurSendData() {
        if (null != mSendDataList && !mSendDataList.isEmpty()) {
            for (int i = 0; i < mSendDataList.size(); i++) {
                if (((TransferInfoEntity) mSendDataList.get(i)).transferStatus == 0) {
                    return (TransferInfoEntity) mSendDataList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Returns the live field, not a copy, so callers see later additions; it is null after
     * destroyIpMsg.
     */
    public synchronized static ArrayList getSendList() {
        return mSendDataList;
    }

    public synchronized static ArrayList getReceiveList() {
        return mReceiveDataList;
    }

    /**
     * Both posting methods dereference mHandler, which exists only after initIpMsg.
     */
    public static void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public static void sendMessage(int what, Bundle bd) {
        // obtainMessage takes a pooled Message already targeted at mHandler, so sendToTarget posts
        // it to that handler's queue.
        Message msg = mHandler.obtainMessage(what);
        msg.setData(bd);
        msg.sendToTarget();
    }

    /**
     * Builds a new list on each call with send entries first and receive entries after. The
     * entries are the same objects, so later status changes show through it.
     */
    public synchronized static ArrayList getDataTransferList() {
        ArrayList<TransferInfoEntity> rst = new ArrayList<TransferInfoEntity>();
        if (null != mSendDataList) {
            for (int i = 0; i < mSendDataList.size(); i++) {
                rst.add((TransferInfoEntity) mSendDataList.get(i));
            }
        }
        if (null != mReceiveDataList) {
            for (int i = 0; i < mReceiveDataList.size(); i++) {
                rst.add((TransferInfoEntity) mReceiveDataList.get(i));
            }
        }
        return rst;
    }

    /**
     * Uses the same Wi-Fi, MAC and IP gate as setSendData; on success only the IP is posted to the
     * UDP helper, with code 1080.
     */
    public static boolean requestShakeTransfer(Activity acticvity) {
        if (!IpMsgUtils.isWifiActive(acticvity.getApplicationContext())) {
            Toast.makeText(acticvity.getApplicationContext(),
                    acticvity.getApplicationContext().getString(R.string.toast_link_wifi), Toast.LENGTH_LONG).show();
            return false;
        }
        PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
        String mac = ps.getString("computer_mac", null);
        if (null == mac || mac.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            acticvity.overridePendingTransition(R.anim.rocket_pull_start, R.anim.rocket_enter_dissmiss);
            return false;
        }
        String ip = mIpMsgUdpHelper.getComputerIp(mac);
        if (null == ip || ip.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            acticvity.overridePendingTransition(R.anim.rocket_pull_start, R.anim.rocket_enter_dissmiss);
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ip", ip);
        mIpMsgUdpHelper.sendMessage(1080, bundle);
        return true;
    }

    /**
     * Does nothing before initIpMsg or after destroyIpMsg, because the helper is null then.
     */
    public static void refresh() {
        if (null != mIpMsgUdpHelper) {
            mIpMsgUdpHelper.sendEmptyMessage(1020);
        }
    }

    /**
     * Uses the same gate but opens SelectConnectActivity without the transition animation. info is
     * posted as "data" with code 1200 and is not checked for null or emptiness.
     */
    public static boolean senMessage(Activity acticvity, String info) {
        if (!IpMsgUtils.isWifiActive(acticvity.getApplicationContext())) {
            Toast.makeText(acticvity.getApplicationContext(),
                    acticvity.getApplicationContext().getString(R.string.toast_link_wifi), Toast.LENGTH_LONG).show();
            return false;
        }
        PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
        String mac = ps.getString("computer_mac", null);
        if (null == mac || mac.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            return false;
        }
        String ip = mIpMsgUdpHelper.getComputerIp(mac);
        if (null == ip || ip.length() <= 0) {
            Intent intent = new Intent();
            intent.setClass(acticvity, SelectConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            acticvity.startActivity(intent);
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ip", ip);
        bundle.putString("data", info);
        mIpMsgUdpHelper.sendMessage(1200, bundle);
        return true;
    }
}
