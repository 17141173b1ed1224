/*
 * Draws an animated radar of three expanding rings around a phone icon while the UDP helper looks
 * for computers on the Wi-Fi network, then places up to four found computers around the rings and
 * lets the user tap one to ask for a connection. setIsScan(true) sends the helper a scan request
 * and arms a timer. After five seconds the timer thread posts MSG_SCAN_FINISH to MyHandler, which
 * reads the helper's user map, stores it with setUserList and calls setIsScan(false). onDraw keeps
 * invalidating itself until a ring nears the edge, then stops and shows the refresh icon and the
 * computers. Touches act only when scanning is off: the centre restarts the scan, a computer icon
 * sends a connect request, and sendConnect repeats that request with a password.
 */
package com.android.hht.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUser;
import com.android.hht.superapp.ipmsg.IpMsgUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WaterRipplesView extends View {

    private static final String TAG = "WaterRipplesView";
    /**
     * 水纹波数量
     */
    private static final int WATER_RIPPLES_COUNT = 3;
    /**
     * 画笔大小
     */
    private static final int PAINT_SIZE = 3;
    /**
     * The alpha byte of this value is zero; onDraw sets each ring's opacity afterwards with
     * setAlpha, which is what makes the rings visible.
     */
    private static final int PAINT_COLOR = 0xffff00;
    /**
     * Text size in density-independent units; onDraw multiplies it by the display density.
     */
    private static final float PAINT_FONT_SIZE = 13.0f;
    /**
     * 扫描结束消息
     */
    private static final int MSG_SCAN_FINISH = 0x206;
    /**
     * 是否已初始化绘制数据
     */
    private boolean bIsInitData = false;
    /**
     * 是否扫描中
     */
    private boolean bIsScan = false;
    /**
     * 是否停止描绘
     */
    private boolean bIsStopScan = false;
    /**
     * 画笔
     */
    private Paint[] mPaint = new Paint[WATER_RIPPLES_COUNT];
    /**
     * 透明度
     */
    private int[] alpha = new int[WATER_RIPPLES_COUNT];

    private Paint mPaintText = new Paint();

    /**
     * 最少半径
     */
    private float minRadius = 0;
    /**
     * 每次增加的半径
     */
    private float setpRadius = 0;
    /**
     * X坐标
     */
    private float x = 0;
    /**
     * Y坐标
     */
    private float y = 0;
    /**
     * 最大能显示电脑数量
     */
    private static final int MAX_SHOW_COMPUTER_NUM = 4;
    /**
     * 半径
     */
    private float[] radius = new float[WATER_RIPPLES_COUNT];

    private Bitmap mBitmapAndroid;
    private Bitmap mBitmapComputer;
    private Bitmap mBitmapSelect;
    private Bitmap mBitmapRefresh;
    /**
     * Top-left corners of the computer icons, in the order left, top, right and bottom of the
     * rings. onDraw fills them and onTouchEvent reuses them for hit tests, so taps match the
     * layout that was last drawn.
     */
    private PointF[] mPointF = new PointF[MAX_SHOW_COMPUTER_NUM];

    Context mContext;

    IpMsgUdpHelper mIpMsgUdpHelper = null;
    /**
     * Found users as IpMsgUser objects, set when a scan finishes and cleared when one starts; null
     * means there is nothing to show.
     */
    private ArrayList mIpMsgUserList = null;

    MyHandler mMyHandler = null;

    Timer timer = null;

    /**
     * IP of the computer last tapped, kept so sendConnect can repeat the request with a password.
     */
    private String mSelectIp = null;

    public WaterRipplesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WaterRipplesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaterRipplesView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 返回扫描的状态
     */
    private boolean getIsScan() {
        return bIsScan;
    }

    /**
     * 设置扫描的状态
     */
    final void setIsScan(boolean bCheck) {
        // Acts only on a real change, so calling with the current state neither re-sends the scan
        // request nor arms a second timer.
        if(bIsScan != bCheck)
        {
            bIsScan = bCheck;
            if(bCheck)
            {
                // Clearing bIsInitData makes the next onDraw recompute the centre, the step and
                // the ring start values, so the animation restarts from its staggered state.
                bIsInitData = false;
                mIpMsgUserList = null;
                bIsStopScan = false;
                
                // 开始扫描其他发送端
                mIpMsgUdpHelper.sendEmptyMessage(1020);
                setTimerToScanFinish();
            }
            // postInvalidate can be called from any thread; the redraw it triggers either starts
            // the ripple loop or runs its stop check.
            postInvalidate();
        }
    }

    /**
     * Arms a java.util.Timer whose first run, after 5000 ms, cancels the timer itself, so despite
     * the fixed-rate schedule the task runs once per scan. It runs on the timer thread and hands
     * the result to mMyHandler.
     */
    private void setTimerToScanFinish() {
        if (timer == null) {
            timer = new Timer();
        }

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //设置线程的优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    if(timer != null)
                    {
                        // The field is nulled so the next scan creates a fresh Timer, because a
                        // cancelled Timer cannot be scheduled again.
                        timer.cancel();
                        timer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //扫描结束后，通知Handler处理扫描结果
                    Message msg = mMyHandler.obtainMessage();
                    msg.what = MSG_SCAN_FINISH;
                    mMyHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000L,
                5000L);
    }

    /**
     * 设置IPMSG Users
     */
    final void setUserList(ArrayList list) {
        // Null or empty lists are ignored, which leaves mIpMsgUserList as it was (null after
        // setIsScan(true)).
        if (null == list || list.size() == 0) return;
        mIpMsgUserList = list;
    }

    public void init(Context context) {
        mContext = context;

        // Without Wi-Fi, shows a message, finishes the hosting Activity (the cast needs an
        // Activity context) and returns before the helper, the handler and the bitmaps are set up.
        if (!IpMsgUtils.isWifiActive(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.share_no_wifi),
                    Toast.LENGTH_LONG).show();
            ((Activity)mContext).finish();
            return;
        }
        
        mIpMsgUdpHelper = IpMsgUdpHelper.newInstance(context);

        for (int i = 0; i < MAX_SHOW_COMPUTER_NUM; i++) {
            mPointF[i] = new PointF();
        }
        mMyHandler = new MyHandler();
        
        if(mBitmapAndroid == null)
        {
            mBitmapAndroid = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_wifi_share_android));
        }
        if(mBitmapComputer == null)
        {
            mBitmapComputer = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_wifi_share_computer));
        }
        if(mBitmapSelect == null)
        {
            mBitmapSelect = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.computer_selected));
        }
        if(mBitmapRefresh == null)
        {
            mBitmapRefresh = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_wifi_share_refresh));
        }

        // Half of the larger side of the phone icon, so the rings start at the icon's edge; the
        // integer division drops the half pixel for odd sizes, e.g. 121 gives 60.
        minRadius = Math.max(mBitmapAndroid.getWidth(), mBitmapAndroid.getHeight()) / 2;
        // Starts the first scan as soon as the view is built.
        setIsScan(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The geometry depends on getWidth and getHeight, so it is computed on the first draw
        // after each scan start, once the view has been laid out.
        if (!bIsInitData) {
            bIsInitData = true;

            x = getWidth() / 2;
            y = getHeight() / 2;

            // 每次圆半径增长步长
            setpRadius = (getWidth() - mBitmapAndroid.getWidth()) / 2.0f / 255f;
            
            // The step lets a ring grow from minRadius to about half the width in 255 frames, one
            // per alpha unit; e.g. width 720 and icon width 120 give 600 / 2 / 255 ≈ 1.18 px. The
            // rings start 63, 127 and 191 steps out with alpha 191, 127 and 63, so they are spaced
            // 64 frames apart.
            for (int i = 0; i < WATER_RIPPLES_COUNT; i++) {
                radius[i] = minRadius + (((i + 1) * 64 - 1) * setpRadius);
                alpha[i] = 255 - ((i + 1) * 64);
                mPaint[i] = new Paint();
                mPaint[i].setAntiAlias(true);// 设置画笔的锯齿效果
                mPaint[i].setStyle(Paint.Style.STROKE);
                mPaint[i].setColor(PAINT_COLOR);
                mPaint[i].setStrokeWidth(PAINT_SIZE);
                mPaint[i].setAlpha(alpha[i]);
            }
        }
        // Once stopped, the refresh icon replaces the phone icon; onTouchEvent hit-tests the same
        // centred rectangle.
        if (bIsStopScan) {
            canvas.drawBitmap(mBitmapRefresh, getWidth() / 2 - mBitmapRefresh.getWidth() / 2,
                    getHeight() / 2 - mBitmapRefresh.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(mBitmapAndroid, getWidth() / 2 - mBitmapAndroid.getWidth() / 2,
                    getHeight() / 2 - mBitmapAndroid.getHeight() / 2, null);
        }

        for (int i = 0; i < WATER_RIPPLES_COUNT; i++) {
            mPaint[i].setAlpha(alpha[i]);
            canvas.drawCircle(x, y, radius[i], mPaint[i]);
            // While animating, each frame grows every ring by one step and fades it by one alpha
            // unit.
            if (!bIsStopScan) {
                radius[i] += setpRadius;
                alpha[i] -= 1;

                // After the scan has finished, the animation runs on until a ring comes within one
                // computer icon width plus 5 px of half the width, which leaves room for the
                // icons; e.g. width 720 and icon width 100 stop at radius 255.
                if (!bIsScan && (int)radius[i] + (mBitmapComputer.getWidth()) + 5 >= getWidth() / 2) {
                    bIsStopScan = true;
                    invalidate();
                }

                // A ring that has fully faded restarts at the icon edge with full opacity, which
                // gives the continuous ripple. This is skipped once stopping, so the rings keep
                // their final radii for the layout below.
                if (!bIsStopScan && alpha[i] == 0) {
                    radius[i] = minRadius;
                    alpha[i] = 255;
                }
            }
        }

        // Requests the next frame while animating; once stopped, computers are drawn only if a
        // non-empty list has arrived.
        if (!bIsStopScan) {
            invalidate();
        } else if (!bIsScan && (null != mIpMsgUserList && mIpMsgUserList.size() > 0)) {
            // Icons sit on the outermost ring, with left and right centred vertically and top and
            // bottom centred horizontally.
            float maxRadius = 0f;
            for (int i = 0; i < WATER_RIPPLES_COUNT; i++) {
                maxRadius = Math.max(maxRadius, radius[i]);
            }

            // Only the first four users are shown; further entries are ignored.
            int iMaxIndex = Math.min(MAX_SHOW_COMPUTER_NUM, mIpMsgUserList.size());
            
            mPointF[0].x = x - (mBitmapComputer.getWidth() / 2 + maxRadius);
            mPointF[0].y = y - mBitmapComputer.getHeight() / 2;
            //处理左侧边缘
            if (mPointF[0].x <= 0) mPointF[0].x = 5;

            mPointF[1].x = x - mBitmapComputer.getWidth() / 2;
            mPointF[1].y = y - maxRadius - mBitmapComputer.getHeight() / 2;

            mPointF[2].x = x + maxRadius - mBitmapComputer.getWidth() / 2;
            mPointF[2].y = y - mBitmapComputer.getHeight() / 2;
            //处理右侧边缘
            if (mPointF[2].x + mBitmapComputer.getWidth() >= getWidth()) mPointF[2].x = getWidth() - mBitmapComputer.getWidth() - 5;

            mPointF[3].x = x - mBitmapComputer.getWidth() / 2;
            mPointF[3].y = y + maxRadius - mBitmapComputer.getHeight() / 2;

            final DisplayMetrics dm = getResources().getDisplayMetrics();

            mPaintText.setTextSize(dm.density * PAINT_FONT_SIZE);
            mPaintText.setColor(Color.WHITE);
            mPaintText.setFlags(Paint.ANTI_ALIAS_FLAG);

            // The helper maps the MAC saved under computer_mac to an IP, and the user with that IP
            // gets the selected icon; a null ip leaves every computer with the plain icon.
            PreferenceStore ps = new PreferenceStore(mContext, "computer_mac");
            String mac = ps.getString("computer_mac", null);
            String ip = mIpMsgUdpHelper.getComputerIp(mac);
            
            float left = 0f;
            float top = 0f;
            for (int i = 0; i < iMaxIndex; i++) {
                if (null != ip && ip.equals(((IpMsgUser)mIpMsgUserList.get(i)).getIp())) {
                    canvas.drawBitmap(mBitmapSelect, mPointF[i].x, mPointF[i].y, null);
                } else {
                    canvas.drawBitmap(mBitmapComputer, mPointF[i].x, mPointF[i].y, null);
                }

                float iPaintTextSize = mPaintText.measureText(((IpMsgUser)mIpMsgUserList.get(i)).getUserName());
                // Names in the left and right slots are centred under the icon, or aligned to its
                // outer edge when wider than the icon; top and bottom names are centred on the
                // view.
                switch (i) {
                    case 0:
                        if (iPaintTextSize > mBitmapComputer.getWidth()) {
                            left = mPointF[i].x;
                        } else {
                            left = mPointF[i].x + (mBitmapComputer.getWidth() - iPaintTextSize) / 2;
                        }
                        break;
                    case 1:
                        left = (getWidth() - iPaintTextSize) / 2;
                        break;
                    case 2:
                        if (iPaintTextSize > mBitmapComputer.getWidth()) {
                            left = mPointF[i].x + mBitmapComputer.getWidth() - iPaintTextSize;
                        } else {
                            left = mPointF[i].x + (mBitmapComputer.getWidth() - iPaintTextSize) / 2;
                        }
                        break;
                    case 3:
                        left = (getWidth() - iPaintTextSize) / 2;
                        break;
                }
                // The text baseline sits 18 dp below the icon's bottom.
                top= mPointF[i].y + mBitmapComputer.getHeight() + 18 * dm.density;
                canvas.drawText(((IpMsgUser)mIpMsgUserList.get(i)).getUserName(), left, top, mPaintText);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int iWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        
        int iHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int iHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // For a spec that is not EXACTLY, the size comes from the background drawable's intrinsic
        // size plus padding, so a background must be set unless both dimensions are exact.
        Drawable drawable = getBackground();
        
        int iWidth;
        int iHeight;
        
        if (iWidthSpecMode == MeasureSpec.EXACTLY) {
            iWidth = iWidthSpecSize;
        } else {
            iWidth = drawable.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight();
        }
        if (iHeightSpecMode == MeasureSpec.EXACTLY) {
            iHeight = iHeightSpecSize;
        } else {
            iHeight = drawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
        }
        
        setMeasuredDimension(iWidth, iHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches act only after scanning; during a scan every down event is consumed and
                // ignored.
                if (!getIsScan()) {
                    float touchX = event.getX();
                    float touchY = event.getY();

                    RectF rectF = new RectF(
                            getWidth() / 2 - mBitmapRefresh.getWidth() / 2,
                            getHeight() / 2 - mBitmapRefresh.getHeight() / 2,
                            getWidth() / 2 + mBitmapRefresh.getWidth() / 2,
                            getHeight() / 2 + mBitmapRefresh.getHeight() / 2
                            );
                    // Tapping the refresh icon notifies the listener and starts a new scan.
                    if (rectF.contains(touchX, touchY)) {
                        if (null != listener) listener.onRadarScanStart();
                        setIsScan(true);
                    } else if (null != mIpMsgUserList && mIpMsgUserList.size() > 0) {
                        // Hit-tests the same slots that onDraw filled, at most four; the first
                        // icon that contains the point wins.
                        int count = Math.min(MAX_SHOW_COMPUTER_NUM, mIpMsgUserList.size());
                        for (int i = 0; i < count; i++) {
                            RectF rf = new RectF(
                                    mPointF[i].x, 
                                    mPointF[i].y, 
                                    mPointF[i].x + mBitmapComputer.getWidth(),
                                    mPointF[i].y + mBitmapComputer.getHeight());
                            if (rf.contains(touchX, touchY)) {
                                mSelectIp = ((IpMsgUser)mIpMsgUserList.get(i)).getIp();
                                Bundle b = new Bundle();
                                b.putString("ip", mSelectIp);
                                b.putInt("flag", 0);
                                // 请求连接所选电脑
                                mIpMsgUdpHelper.sendMessage(1090, b);
                                AppUtils.showMessage(mContext, mContext.getString(R.string.ipmsg_connecting));
                                break;
                            }
                        }
                    }
                }
                // Consuming down, move and up keeps this view receiving the whole gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Repeats the connect request for the last tapped computer with a password, then forgets the
     * selection, so each tap allows one such send. An empty password or no selection just clears
     * it.
     */
    public void sendConnect(String pwd) {
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(mSelectIp)) {
            mSelectIp = null;
            return;
        }
        Bundle b = new Bundle();
        b.putString("ip", mSelectIp);
        b.putInt("flag", 0);
        b.putString("password", pwd);
        mIpMsgUdpHelper.sendMessage(1090, b);
        AppUtils.showMessage(mContext, mContext.getString(R.string.ipmsg_connecting));
        mSelectIp = null;
    }

    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the looper of the thread that ran init, so the view and the toast are used
            // there and not on the timer thread.
            switch (msg.what)
            {
                case MSG_SCAN_FINISH:
                    // 1.停止扫描
                    // 2.显示电脑图标
                    // 3.设置扫描到的电脑列表
                    final Map map = mIpMsgUdpHelper.getUsers();
                    // With no users found, scanning stops with an empty list, so only the refresh
                    // icon remains after the rings stop.
                    if (null == map || map.isEmpty()) {
                        setIsScan(false);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.share_no_wifi_scan_user), Toast.LENGTH_LONG).show();
                    } else {
                        // Copies the map values into a list in the map's iteration order, which
                        // decides which four users show and in which slot.
                        ArrayList al = new ArrayList();
                        for (Object o : map.keySet()) {
                            al.add((IpMsgUser) map.get(o));
                        }
                        // The list is set before setIsScan(false), so the pass that stops the
                        // rings already has it.
                        setUserList(al);
                        setIsScan(false);
                        
                        if(null != listener) listener.onRadarScanSuccess();
                    }
                    break;
            }
        }
    }

    /**
     * 扫描结果监听器
     */
    public interface OnRadarScanResultListener {
        /**
         * 开始扫描
         */
        abstract void onRadarScanStart();

        /**
         * 扫描成功
         */
        abstract void onRadarScanSuccess();
    }

    /**
     * Optional and may stay null; it is told when a tap restarts the scan and when a scan finds
     * users.
     */
    OnRadarScanResultListener listener;

    /**
     * 设置扫描结果监听器
     */
    public void setOnRadarScanResultListener(OnRadarScanResultListener listener) {
        this.listener = listener;
    }
}
