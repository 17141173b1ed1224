/*
 * Holds one process-wide bitmap, created lazily in ARGB_8888, along with static copies of its
 * width and height.
 */
package com.android.hht.superapp;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * 应用程序的 Application
 * 
 */

public class HHScreenInterApplication extends Application {

    // 应用程序名称
    public static final String name = "HH_SCREEN_INTER_APP";

    private static Bitmap appBitmap;

    /**
     * 位图宽度
     */
    public static int widthPixels;
    
    /**
     * 位图高度
     */
    public static int heightPixels;
    
    /**
     * 获取共享位图，首次调用时按给定大小创建，并记录其宽高
     * 
     * @param width
     *            位图宽度
     * @param height
     *            位图高度
     * @return 共享位图
     */
    public static Bitmap getAppBitmap(int width, int height) {
        // Only the first call's size counts: after getAppBitmap(800, 600), a later
        // getAppBitmap(1024, 768) still returns the 800 by 600 bitmap and sets widthPixels to 800.
        if (appBitmap == null) {
            appBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        }
        widthPixels = appBitmap.getWidth(); 
        heightPixels = appBitmap.getHeight();
        return appBitmap;
    }

}
