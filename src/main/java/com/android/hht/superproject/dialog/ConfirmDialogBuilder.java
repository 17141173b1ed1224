package com.android.hht.superproject.dialog;

import android.content.Context;

/**
 * The confirm dialog under the name some callers use.
 */
public class ConfirmDialogBuilder extends ConfirmDialog {

	public ConfirmDialogBuilder(Context context) {
		super(context);
	}
}
