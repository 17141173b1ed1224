/*
 * ScrollView for use inside another ScrollView. Once setParentScrollView has been called, a
 * touch-down asks the parent to stop intercepting touches so this view can scroll, and a touch-up
 * hands interception back. Without a parent it behaves as a plain ScrollView.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.android.hht.superapp.util.LogUtils;

public class ScrollViewEdit extends ScrollView {

    private static final String TAG = "ScrollViewEdit";


    public ScrollViewEdit(Context context) {
        super(context);
    }

    public ScrollViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays null until setParentScrollView is called; onInterceptTouchEvent checks for null before
     * using it.
     */
    private ScrollView mParentScrollView;

    /***
     * 设置父scrollview的滑动事件
     *
     * @param isEnable true 恢复父scrollview的滑动事件
     *                 false 拦截父scrollview的滑动事件
     */
    private void setParentScrollAble(boolean isEnable) {


        // true 意味着，剥夺 父类容器的Touch事件，让其滑动事件失效，因此传入相反值
        mParentScrollView.requestDisallowInterceptTouchEvent(!isEnable);
    }


    /**
     * 获得父ScrollView
     */
    public ScrollView getParentScrollView() {
        return mParentScrollView;
    }

    /**
     * Every branch returns the superclass result, so this override only adds the side effect on
     * the parent and the log lines.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        LogUtils.e(TAG,"onInterceptTouchEvent--------");
        if(mParentScrollView==null){

            return super.onInterceptTouchEvent(ev);
        }else {

            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    setParentScrollAble(false);
                    LogUtils.e(TAG,"将父scrollview的滚动事件拦截-----");

                    return super.onInterceptTouchEvent(ev);

                case MotionEvent.ACTION_UP:
                    setParentScrollAble(true);
                    LogUtils.e(TAG,"把滚动事件恢复给父Scrollview-----");
                    return super.onInterceptTouchEvent(ev);
                // Moves and other actions leave the parent's setting as the down event left it.
                default:
                    ev.getAction();
                    break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置父ScrollView
     */
    public void setParentScrollView(ScrollView parentScrollView) {
        // Should be called before the user touches this view, or no coordination with the parent
        // happens.
        this.mParentScrollView = parentScrollView;
    }
}
