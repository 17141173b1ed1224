/*
 * No button of the Yes/No/Cancel row: closes the message box with result 7.
 */
package com.android.hht.superproject.dialog;

import android.view.View;

class MessageBoxYesNoCancelNoListener implements View.OnClickListener {

	final MessageBoxDialog dialog;

	MessageBoxYesNoCancelNoListener(MessageBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.closeWithResult(7);
	}
}
