/*
 * Cancel button of the OK/Cancel row: closes the message box with result 2.
 */
package com.android.hht.superproject.dialog;

import android.view.View;

class MessageBoxOkCancelCancelListener implements View.OnClickListener {

	final MessageBoxDialog dialog;

	MessageBoxOkCancelCancelListener(MessageBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.closeWithResult(2);
	}
}
