/*
 * Inflates a layout into a popup that fills the width, is as tall as its content, takes focus and
 * reacts to touches outside it, and shows it at a gravity inside a parent.
 */
package com.android.hht.superproject.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup window filled from a layout; subclasses find their views in {@link #view}.
 */
public class BasePopup extends PopupWindow {
	protected View view;

	public BasePopup(Context context, int layoutID) {
		super(context);
		view = LayoutInflater.from(context).inflate(layoutID, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Colour 0 is fully transparent, so the popup gets a background drawable with no visible
		// fill.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showPopupWindowForGravity(View parent, int gravity) {
		// Zero offsets leave the popup exactly where the gravity places it.
		showAtLocation(parent, gravity, 0, 0);
	}
}
