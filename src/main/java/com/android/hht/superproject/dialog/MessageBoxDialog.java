/*
 * Shows a modal message box and returns the code of the pressed button to the caller. The
 * constructor picks an icon and one button row from bit flags in buttonType, and attaches small
 * listener classes that each call closeWithResult with a fixed code. showMessage sets the texts,
 * shows the dialog and runs a nested message loop on the calling thread. closeWithResult stores
 * the code and posts to MessageBoxHandler, which quits the main looper so that showMessage can
 * return; the calling thread and the main thread therefore have to be the same, and
 * closeWithResult needs the handler that showMessage creates.
 */
package com.android.hht.superproject.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.hht.superproject.R;

/**
 * 
 * 自定义消息盒子
 * 
 */
public class MessageBoxDialog extends Dialog {
	/**
	 * Returned by showMessage; it stays 1 unless a button sets another code (OK buttons 1, cancel
	 * 2, yes 6, no 7).
	 */
	private int result = 1;
	private Handler handler = null;
	private boolean closing = false;

	public MessageBoxDialog(Activity window, int buttonType) {
		super(window, R.style.messagebox);
		result = 1;
		if (null != window)
			setOwnerActivity(window);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView(buttonType);
	}

	/**
	 * 初始化界面，设置当前界面显示的button
	 * 
	 * @param buttonType
	 */
	private void initView(int buttonType) {
		this.setContentView(R.layout.dialog_messagebox);

		// Back presses and outside touches cannot close the box, so a result comes only from the
		// buttons.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		// Icon bits are tested in the order 0x10, 0x20, 0x40, 0x80, and the first set bit wins;
		// with none set, the icon is hidden. Example: 0x12 shows the warning icon and the
		// OK/Cancel row.
		if ((buttonType & 0x10) == 0x10) {
			this.findViewById(R.id.ivIcon).setBackgroundResource(
					R.drawable.messagebox_warning);
		} else if ((buttonType & 0x20) == 0x20) {
			this.findViewById(R.id.ivIcon).setBackgroundResource(
					R.drawable.messagebox_information);
		} else if ((buttonType & 0x40) == 0x40) {
			this.findViewById(R.id.ivIcon).setBackgroundResource(
					R.drawable.messagebox_question);
		} else if ((buttonType & 0x80) == 0x80) {
			this.findViewById(R.id.ivIcon).setBackgroundResource(
					R.drawable.messagebox_error);
		} else {
			this.findViewById(R.id.ivIcon).setVisibility(View.GONE);
		}

		// Button bits 1, 2, 4 and 8 are also tested in order, so only one row is made visible and
		// given listeners; if none of these bits is set, no row is made visible or given listeners
		// here.
		if ((buttonType & 1) == 1) {
			this.findViewById(R.id.rlOk).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btnOkOfRlOK).setOnClickListener(
					new MessageBoxOkListener(this));
		} else if ((buttonType & 2) == 2) {
			this.findViewById(R.id.rlOkCancel).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btnOkOfRlOkCancel).setOnClickListener(
					new MessageBoxOkCancelOkListener(this));
			this.findViewById(R.id.btnCancelOfRlOkCancel)
					.setOnClickListener(
							new MessageBoxOkCancelCancelListener(this));
		} else if ((buttonType & 4) == 4) {
			this.findViewById(R.id.rlYesNo).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btnYesOfRlYesNo).setOnClickListener(
					new MessageBoxYesNoYesListener(this));
			this.findViewById(R.id.btnNoOfRlYesNo).setOnClickListener(
					new MessageBoxYesNoNoListener(this));

		} else if ((buttonType & 8) == 8) {
			this.findViewById(R.id.rlYesNoCancel).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btnYesOfRlYesNoCancel)
					.setOnClickListener(new MessageBoxYesNoCancelYesListener(this));
			this.findViewById(R.id.btnNoOfRlYesNoCancel).setOnClickListener(
					new MessageBoxYesNoCancelNoListener(this));
			this.findViewById(R.id.btnCancelOfRlYesNoCancel)
					.setOnClickListener(
							new MessageBoxYesNoCancelCancelListener(this));
		}
	}

	private void setResult(int result) {
		this.result = result;
	}

	final void closeWithResult(int result) {
		// The steps run in order: dismiss, record the result, set closing, then post. closing has
		// to be true before the looper quits, so that showMessage swallows the exception instead
		// of throwing it on.
		this.dismiss();
		this.setResult(result);
		closing = true;
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

	public int showMessage(String message, String title) {

		TextView txtInfo = (TextView) findViewById(R.id.tvInfo);
		txtInfo.setText(message);
		txtInfo = (TextView) findViewById(R.id.tvTitle);
		txtInfo.setText(title);

		// A new handler is made on each call and bound to the calling thread's looper, which runs
		// the nested loop below.
		handler = new MessageBoxHandler(this);
		// Reset so that an exception thrown before any button press is still passed on.
		closing = false;

		super.show();

		// Blocks the caller in a nested message loop. Quitting the main looper throws a
		// RuntimeException, which unwinds this loop and is swallowed here before result is
		// returned when the dialog was closed; any other exception is passed on.
		try {
			Looper myLoop = Looper.getMainLooper();
			Looper.loop();
		} catch (RuntimeException re) {
			if (!closing)
				throw re;
		}

		return result;
	}
}
