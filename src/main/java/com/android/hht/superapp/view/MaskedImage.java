/*
 * Draws the ImageView's normal content into an offscreen layer, then keeps only the pixels covered
 * by the mask bitmap that the subclass builds in createMask. The mask is built lazily on the first
 * draw with a drawable and a non-zero size, and it is cached until the size changes.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable only inside the shape of the mask from createMask().
 */
public abstract class MaskedImage extends ImageView {
	private Bitmap mask;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the cached mask makes the next onDraw rebuild it at the new size.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (mask == null) {
			mask = createMask();
		}
		// 先画图片，再用遮罩的 DST_IN 只保留遮罩内部
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		// The shared paint is reset so a later use does not carry the transfer mode.
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
	}
}
