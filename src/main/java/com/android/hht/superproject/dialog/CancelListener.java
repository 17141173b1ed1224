/*
 * Callback run after ConfirmDialog's cancel button has dismissed the dialog.
 */
package com.android.hht.superproject.dialog;

public interface CancelListener {
	public void dialogCancel();
}
