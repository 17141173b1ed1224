/*
 * Callback run, through dialogConfrim, after ConfirmDialog's confirm button has dismissed the
 * dialog.
 */
package com.android.hht.superproject.dialog;

public interface ConfirmListener {
	public void dialogConfrim();
}
