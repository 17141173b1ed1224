/*
 * Wraps a styled two-button Dialog built from a layout resource. The constructor finds the title,
 * the content and both buttons, and sends their clicks to onClick. Callers set optional confirm
 * and cancel listeners, then show the dialog with showDialog or showContent, passing string
 * resource ids.
 */
package com.android.hht.superproject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superproject.R;

public class ConfirmDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private TextView contentView;
	private Button cancelButton;
	private Button confirmButton;
	private ConfirmListener confirmListener;
	private CancelListener cancelListener;
	private TextView titleView;

	public ConfirmDialog(Context con) {
		this.context = con;

		dialog = new Dialog(context, R.style.dialog_super);
		dialog.setContentView(R.layout.dialog_super);
		titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		contentView = (TextView) dialog.findViewById(R.id.dialog_content);
		cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		confirmButton = (Button) dialog.findViewById(R.id.dialog_confrim);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	/**
	 * Called before showing when a title is wanted; it sets the text and makes the view visible.
	 */
	public void showTitle(int title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}
	public void showDialog(int message, int cancel, int confirm) {
		contentView.setText(message);
		cancelButton.setText(cancel);
		confirmButton.setText(confirm);
		dialog.show();
	}

	public void setConfirmListener(ConfirmListener l) {
		confirmListener = l;
	}

	public void setCancelListener(CancelListener l) {
		cancelListener = l;
	}

	/**
	 * Sets only the message and keeps whatever button labels the dialog already has.
	 */
	public void showContent(int content) {
		contentView.setText(content);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each button dismisses the dialog first and then calls its listener if one is set; clicks
		// on other views do nothing.
		int id = v.getId();
		if (id == R.id.dialog_cancel) {
			dialog.dismiss();
			if (cancelListener != null) {
				cancelListener.dialogCancel();
			}
		} else if (id == R.id.dialog_confrim) {
			dialog.dismiss();
			if (confirmListener != null) {
				confirmListener.dialogConfrim();
			}
		}
	}
}
