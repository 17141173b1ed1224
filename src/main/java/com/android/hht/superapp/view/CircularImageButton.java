/*
 * Supplies MaskedImage with a mask shaped as an ellipse that fills the view's current bounds,
 * which is a circle when width equals height.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImageButton extends MaskedImage {

    public CircularImageButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircularImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageButton(Context context) {
        super(context);
    }

    @Override
    public Bitmap createMask() {
        // Needs a laid-out view, because Bitmap.createBitmap throws if width or height is zero. A
        // new ARGB_8888 bitmap starts fully transparent, so only the oval drawn below is opaque.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
                Config.ARGB_8888);

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float x = getWidth();
        float y = getHeight();
        canvas.drawOval(new RectF(0, 0, x, y), paint);
        return mask;
    }
}
