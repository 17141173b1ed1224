/*
 * Shows an image above a text view's text, loaded off the main thread. setTopImage starts a new
 * thread running MyRunnable, which decodes the file at the requested size, wraps it in a
 * BitmapDrawable and sends it to mhandler as message 1. The handler, bound to the thread that
 * built the view, then sets the drawable as the top compound drawable.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;

public class AsyncTextView extends TextView {
    public AsyncTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public AsyncTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AsyncTextView(Context context) {
        super(context);
    }

    /**
     * An empty or null path returns without starting a thread and leaves any current top image in
     * place; each other call starts its own thread.
     */
    public void setTopImage(String imgePath, int width, int height) {
        if (TextUtils.isEmpty(imgePath)) {
            return;
        }
        new Thread(new MyRunnable(imgePath, width, height)).start();
    }

    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                BitmapDrawable draw = (BitmapDrawable) msg.obj;
                setCompoundDrawablesWithIntrinsicBounds(null, draw, null, null);
                break;
            }
            super.handleMessage(msg);
        }
    };

    class MyRunnable implements Runnable {
        private int width = -1;
        private int height = -1;
        private String path = "";

        public MyRunnable() {
        }

        public MyRunnable(String imgePath,
                int width, int height) {
            this.path = imgePath;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            Bitmap bmp = AppUtils.decodeBitmap(path, width, height);
            // A null decode sends no message, so the view keeps whatever top drawable it already
            // had.
            if (bmp != null) {
                final BitmapDrawable draw = new BitmapDrawable(getResources(), bmp);
                Message msg = mhandler.obtainMessage(1);
                msg.obj = draw;
                mhandler.sendMessage(msg);
            }
        }
    }
}
