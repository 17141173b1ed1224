/*
 * Cancel button of the Yes/No/Cancel row: closes the message box with result 2.
 */
package com.android.hht.superproject.dialog;

import android.view.View;

class MessageBoxYesNoCancelCancelListener implements View.OnClickListener {

	final MessageBoxDialog dialog;

	MessageBoxYesNoCancelCancelListener(MessageBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.closeWithResult(2);
	}
}
