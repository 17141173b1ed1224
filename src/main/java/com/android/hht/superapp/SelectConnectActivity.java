/*
 * Lets the user link the phone to a computer, either by scanning a QR code or by opening a radar
 * screen. A scanned code arrives through a registered callback as text split on semicolons into
 * Wi-Fi name, password and host IP. If the phone is already on that network, a short task only
 * waits; otherwise another task turns Wi-Fi on, joins the network and waits for a local address in
 * the host's subnet. On success a Timer posts to the handler every three seconds, and each tick
 * sends a UDP connection request until the reply callback or the retry limit stops the timer. A
 * reply with status 1 or 3 saves the computer's MAC address, sends screen information and closes
 * the screen.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.hht.superapp.code.CaptureActivity;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUtils;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.WifiUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//=============================================================================
/** * 选择连接界面。 */
//=============================================================================
public class SelectConnectActivity extends RootActivity implements View.OnClickListener {
    /**
     * Key under which both callbacks are registered in onCreate and unregistered in onDestroy.
     */
    public static final String TAG = "SelectConnectActivity";

    /**
     * Set to this activity in onCreate; the tasks, callbacks and handler all read it for toasts,
     * progress dialogs and helpers, so none of them may run before onCreate.
     */
    Context mContext;

    // ----------------------------------------------------------------------------
    /**
     * 获取当前Wifi的SSID
     */
    // ----------------------------------------------------------------------------
    final String getCurWifiSsid(Context context) {
        // The SSID Android reports can be wrapped in double quotes, so the quotes are stripped
        // before it is compared with the plain name taken from the QR code.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID().replaceAll("\"", "");
    }

    // ----------------------------------------------------------------------------
    /** * 回调，打开Wifi的异步任务 */
    // ----------------------------------------------------------------------------
    class OpenWifiAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {
        private String ssid;
        private String password;

        /**
         * The host IP is written straight into the activity's mStrIp rather than into a task
         * field, because the handler reads it later to decide whether to send requests; creating
         * the task replaces any earlier value.
         */
        public OpenWifiAsyncAccessTask(String ssid, String password, String ip) {
            super();
            this.ssid = ssid;
            this.password = password;
            mStrIp = ip;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts; onPostExecute dismisses it
            // whether the result is success or failure.
            AppUtils.showProgress(mContext, mContext.getString(R.string.dialog_connect_computer_desc));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            AppUtils.dismissProgress();

            // 成功
            if (result) {
                // 成功则主动向电脑发送连接请求
                startSendRequestConnectToPc();

            } else {
                // Failure covers both cases: joining the network failed on all ten attempts, or no
                // address in the host's subnet appeared within the polling window.
                Toast.makeText(mContext, mContext.getString(R.string.dialog_connect_computer_fail), Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread because connectWifi blocks in sleeps, for up to about 10 s of
            // join attempts plus 30 s of address polling.
            return connectWifi(ssid, password);
        }

        /**
         * 连接wifi
         * 
         * @param ssid
         *            wifi名称
         * @param password
         *            wifi密码
         * @return 是否连接出功
         */
        private boolean connectWifi(String ssid, String password) {
            // openWifi is called once; the loop below then retries adding the network rather than
            // checking the radio state.
            WifiUtils wifiUtils = new WifiUtils(mContext);
            // 1、开启Wifi
            wifiUtils.openWifi();
            // 2、循环检查是否已经开启
            // 10次重试
            boolean connectSuccess = false;
            // Up to ten attempts, one second apart; each builds a fresh configuration from the
            // SSID, the password and mode 3, and the loop ends at the first success.
            for (int i = 0; i < 10; i++) {
                connectSuccess = wifiUtils.addNetwork(wifiUtils.CreateWifiInfo(ssid, password, 3));
                if (connectSuccess) {
                    // 连接成功则退出
                    break;
                }

                try {
                    // An interrupted sleep is only logged, so the loop moves straight on to the
                    // next attempt.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Joining the network does not mean an address has been assigned yet, so a second loop
            // polls for a local IP up to 60 times every 500 ms, about 30 seconds.
            if (connectSuccess) {
                // 获取local IP
                String localHost = "";
                // 连接成功，需要等待获取ip地址成功
                for (int i = 0; i < 60; i++) {
                    localHost = IpMsgUtils.getLocalIpAddress();
                    if (!TextUtils.isEmpty(localHost)) {
                        // 比较网段是否与主机地址网段一致
                        int hostLastDotIndex = mStrIp.lastIndexOf(".");
                        int localHostLastDotIndex = localHost.lastIndexOf(".");

                        String hostCmp = (hostLastDotIndex < 0 ? mStrIp : mStrIp.substring(0, hostLastDotIndex));
                        String localHostCmp = (localHostLastDotIndex < 0 ? localHost : localHost.substring(0,
                                localHostLastDotIndex));

                        if (hostCmp.equals(localHostCmp)) {
                            // Returns as soon as the prefixes agree; if they never agree within
                            // the 60 polls, the method falls through to false.
                            return true;
                        }
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;
        }

    }

    // ----------------------------------------------------------------------------
    /** * 回调，已连接目标Wifi时的异步任务 */
    // ----------------------------------------------------------------------------
    class ConnectWifiAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {
        private String ssid;
        private String password;

        /**
         * Same constructor contract as the open-Wi-Fi task: only the IP is kept, in mStrIp, for
         * the request loop.
         */
        public ConnectWifiAsyncAccessTask(String ssid, String password, String ip) {
            super();
            this.ssid = ssid;
            this.password = password;
            mStrIp = ip;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(mContext, mContext.getString(R.string.dialog_connect_computer_desc));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            AppUtils.dismissProgress();

            // 成功
            if (result) {
                // 成功则主动向电脑发送连接请求
                startSendRequestConnectToPc();

            } else {
                Toast.makeText(mContext, mContext.getString(R.string.dialog_connect_computer_fail), Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Nothing needs to be joined on this path; connectWifi pauses one second and then
            // always returns true, so onPostExecute always starts the request loop.
            return connectWifi(ssid, password);
        }

        /**
         * 连接wifi
         * 
         * @param ssid
         *            wifi名称
         * @param password
         *            wifi密码
         * @return 是否连接出功
         */
        private boolean connectWifi(String ssid, String password) {
            // 已经连接上这个Wifi，稍作延迟后返回成功
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    // ----------------------------------------------------------------------------
    /** * 解析二维码扫描返回结果后获得的IP地址 */
    // ----------------------------------------------------------------------------
    String mStrIp = null;

    // ----------------------------------------------------------------------------
    /** * 解析二维码扫描返回结果 */
    // ----------------------------------------------------------------------------
    private CallbackBundle mCallbackBundleScanQrcode = new CallbackBundle() {
        /**
         * 回调处理
         * 
         * @param input
         *            回调时附带的参数
         */
        public void callback(Bundle input) {
            // 如果为空，则发送IP地址及连接信息都失败
            if (input == null) {
                // A null bundle gets the same Wi-Fi failure toast as an empty or malformed code.
                Toast.makeText(mContext, mContext.getString(R.string.dialog_connect_computer_openwifi_fail),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // 为二维码的信息
            String codeString = input.getString("result");

            // 扫描成功
            if (!TextUtils.isEmpty(codeString)) {
                // 根据所要获取的服务器IP地址及Wifi的信息
                // 格式为：WIFI_NAME;WIFI_PWD;IP_ADD
                String[] ipMsg = codeString.split(";");

                // 检测格式是否正确
                if (ipMsg == null || ipMsg.length < 3) {
                    // Fewer than three parts cannot supply name, password and IP, and parts after
                    // the third are ignored. String.split drops trailing empty strings, so
                    // "Net;pwd;" yields only two parts and is rejected here.
                    Toast.makeText(mContext, mContext.getString(R.string.dialog_connect_computer_openwifi_fail),
                            Toast.LENGTH_LONG).show();

                    // 结束
                    return;
                }

                // 如果已经连接到目标Wifi
                if (IpMsgUtils.isWifiActive(mContext) && getCurWifiSsid(mContext).equalsIgnoreCase(ipMsg[0])
                        && !TextUtils.isEmpty(ipMsg[2])) {
                    // Takes the short path only when Wi-Fi is active, the current SSID matches the
                    // code's name ignoring case, and the IP part is not empty. Any other case,
                    // including a matching network with an empty IP, goes to the task that opens
                    // and joins Wi-Fi.
                    new ConnectWifiAsyncAccessTask(ipMsg[0], ipMsg[1], ipMsg[2])
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                } else {
                    // 开启并连接Wifi
                    new OpenWifiAsyncAccessTask(ipMsg[0], ipMsg[1], ipMsg[2])
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

            } else {
                Toast.makeText(mContext, mContext.getString(R.string.dialog_connect_computer_openwifi_fail),
                        Toast.LENGTH_LONG).show();
            }
        }

        // Message lists are not used by this screen.
        @Override
        public void IMcallback(List msgList) {
        }
    };

    // ----------------------------------------------------------------------------
    /** * 重试次数 */
    // ----------------------------------------------------------------------------
    int mIntRetryCount = 0;
    /**
     * Upper bound on the number of ticks that send a request before the loop gives up.
     */
    private final static int MAX_RETRY_COUNT = 10;

    // ----------------------------------------------------------------------------
    /** * 定时向主机发送连接请求 */
    // ----------------------------------------------------------------------------
    final void startSendRequestConnectToPc() {
        // The connecting dialog stays up until stopSendRequestConnectToPc dismisses it: on a
        // reply, on hitting the retry limit, or in onDestroy.
        AppUtils.showProgress(mContext, mContext.getString(R.string.dialog_connect_computer_connecting));
        // 如果定时器不存在则创建
        if (timer == null) {
            // A cancelled Timer cannot accept new tasks, which is why stop sets this field back to
            // null and a fresh Timer is created here.
            timer = new Timer();
        }
        // Fires immediately and then every 3000 ms on the timer's own thread. It only posts
        // message 0, so the counting and sending happen on the main thread, where the handler was
        // created.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 0, 3 * 1000);

    }

    // ----------------------------------------------------------------------------
    /** * 停止主动发送请求 */
    // ----------------------------------------------------------------------------
    final void stopSendRequestConnectToPc() {
        // Resets the count so a later start begins from zero. Called from the reply callback, the
        // retry limit and onDestroy, and it also works when no timer exists.
        mIntRetryCount = 0;
        // 停止定时器
        if (timer != null) {
            // Cancelling stops further ticks, but a message 0 already posted can still reach the
            // handler, which is why onDestroy also removes pending messages.
            timer.cancel();
            timer = null;
        }

        // 结束进度提示
        AppUtils.dismissProgress();
    }

    // ----------------------------------------------------------------------------
    /** * 接收回信 */
    // ----------------------------------------------------------------------------
    private CallbackBundle mCallbackBundleAnsentry = new CallbackBundle() {
        /**
         * 接收到回信的处理
         *
         */
        @Override
        public void callback(Bundle bundle) {
            // Any reply stops the request loop first, even one whose status leads to no further
            // action.
            stopSendRequestConnectToPc();

            // 提取信息
            String mac = null;
            // Defaults to 0, so a null bundle falls through the switch without saving or closing.
            int isConnect = 0;
            if (bundle != null) {
                mac = bundle.getString("mac");
                isConnect = bundle.getInt("isConnect");
            }

            // 保存电脑的MAC地址
            PreferenceStore pref = new PreferenceStore(mContext, "computer_mac");

            // Only statuses 1 and 3 count as connected; for any other value the screen stays open,
            // with the loop already stopped.
            switch (isConnect) {
            case 1:
            case 3:
                // The MAC is stored under the computer_mac key in the preference store of the same
                // name and committed before screen info is sent and the screen closes.
                pref.putString("computer_mac", mac);
                pref.commit();
                // 发送屏幕信息
                IpMsgInterface.sendScreenInfo();
                // 结束
                finish();
                break;
            }

        }

        @Override
        public void IMcallback(List msgList) {
        }

    };

    /**
     * Holds the running request timer, or null when no loop is running; only the start and stop
     * methods change it.
     */
    private Timer timer = null;

    // ----------------------------------------------------------------------------
    /** * 接收消息处理 */
    // ----------------------------------------------------------------------------
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0, posted by the timer task, is the only message acted on.
            switch (msg.what) {
            case (0):
                // ====================================//
                // 重试次数超过规定值，则提示告警处理结束
                mIntRetryCount++;
                // The count is raised before the check, so ticks 1 to 10 may send and tick 11 ends
                // the loop. With ticks at 0, 3, 6 … seconds and no reply, the retry toast appears
                // about 30 seconds after start.
                if (mIntRetryCount > MAX_RETRY_COUNT) {
                    stopSendRequestConnectToPc();
                    Toast.makeText(mContext, mContext.getString(R.string.dialog_connect_computer_retry_fail),
                            Toast.LENGTH_LONG).show();
                    break;

                } else {
                    // ====================================//
                    // 主动向电脑发送请求
                    if (!TextUtils.isEmpty(mStrIp)) {
                        // No request is sent while mStrIp is empty, but the tick still counts
                        // towards the limit.
                        Bundle bundle = new Bundle();
                        bundle.putInt("flag", 1);
                        // Sends message code 1020 with flag 1 over UDP; the loop ends only when a
                        // reply reaches mCallbackBundleAnsentry or the limit is hit.
                        IpMsgUdpHelper.newInstance(mContext).sendMessage(1020, bundle);
                    }
                }

                break;
            default:
                break;
            }

        }
    };

    // ----------------------------------------------------------------------------
    /** * RadarActivity请求结果的处理 */
    // ----------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 is the radar screen started from onClick. RESULT_OK closes this screen as
        // well, and any other result leaves it open.
        switch (requestCode) {
        case 0:
            if (RESULT_OK == resultCode) {
                // 关闭
                finish();
            }
            break;
        }
    }

    // ----------------------------------------------------------------------------
    /** * 控件单击时调用的方法 * * @param v * 被单击的控件 */
    // ----------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // 扫描二维码
        case R.id.btn_scan_qrcodes:
            // Started without waiting for a result; the scanned text comes back through the QR
            // callback registered in onCreate. REORDER_TO_FRONT brings an existing scanner
            // instance forward instead of stacking a new one, and code_tag 3 is passed through to
            // the scanner unchanged.
            intent = new Intent(SelectConnectActivity.this, CaptureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("code_tag", 3);
            startActivity(intent);
            break;

        // 开始扫描
        case R.id.btn_start_radar:
            // Started for a result with request code 0, which onActivityResult checks.
            Intent it = new Intent().setClass(SelectConnectActivity.this, RadarActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(it, 0);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            break;

        case R.id.back:
            // 关闭界面
            finish();
            // 设置切换动画
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
        }
    }

    // ----------------------------------------------------------------------------
    /** * 生成方法 */
    // ----------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // 画面的切换
        setContentView(R.layout.select_connection);
        // Must be assigned before the callbacks are registered below, since every callback, task
        // and handler tick reads mContext.
        mContext = this;

        // 注册控件事件
        ((Button) findViewById(R.id.back)).setOnClickListener(this);

        // 按钮触发扫描二维码
        ((Button) findViewById(R.id.btn_scan_qrcodes)).setOnClickListener(this);

        // 雷达扫描
        ((Button) findViewById(R.id.btn_start_radar)).setOnClickListener(this);

        // 注册
        CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_SCAN_QRCODE_RESULT, mCallbackBundleScanQrcode);
        // 注册
        CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY,
                mCallbackBundleAnsentry);
    }

    // ----------------------------------------------------------------------------
    /** * 生成方法 */
    // ----------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // ----------------------------------------------------------------------------
    /** * 生成方法 */
    // ----------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        // Both callbacks are unregistered so a late scan result or reply cannot act on a destroyed
        // screen; then the loop is stopped and any queued tick is discarded.
        super.onDestroy();

        // 取消注册
        CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_SCAN_QRCODE_RESULT);
        // 取消注册
        CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY);
        // 停止发送请求
        stopSendRequestConnectToPc();
        // Drops a tick the timer may already have posted, so no request is sent and no retry toast
        // is shown after destruction.
        handler.removeMessages(0);
    }

}
