/*
 * OK button of the OK/Cancel row: closes the message box with result 1, the same as the default.
 */
package com.android.hht.superproject.dialog;

import android.view.View;

class MessageBoxOkCancelOkListener implements View.OnClickListener {

	final MessageBoxDialog dialog;

	MessageBoxOkCancelOkListener(MessageBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.closeWithResult(1);
	}
}
