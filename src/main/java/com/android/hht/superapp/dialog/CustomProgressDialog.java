/*
 * A spinner dialog that is neither cancellable nor closed by back, kept in one static slot. Each
 * show first dismisses whatever dialog the slot held.
 */
package com.android.hht.superapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.hht.superapp.R;

/**
 * One shared spinning progress dialog, shown and dismissed through static calls.
 */
public class CustomProgressDialog extends Dialog {
	private static CustomProgressDialog dialog;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	public static void showProgressDialog(Context context) {
		// Clearing the slot first means these static calls never leave two dialogs on screen.
		dissmisProgressDialog();
		dialog = new CustomProgressDialog(context);
		dialog.show();
	}

	public static void dissmisProgressDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The slot is emptied even for a dialog no longer showing, so a later dismiss does
			// nothing.
			dialog = null;
		}
	}
}
