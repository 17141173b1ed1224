/*
 * Keeps one shared progress dialog. getInstance creates it lazily with double-checked locking,
 * showLoading shows it with a custom layout, and closeLoading dismisses it and drops the instance.
 */
package com.android.hht.superproject.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.android.hht.superproject.R;

public class LoadingDialog extends ProgressDialog {

	private static volatile LoadingDialog instance = null;
	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The context is used only when a new instance is built; later calls return the existing
	 * dialog whatever context they pass.
	 */
	public static LoadingDialog getInstance(Context con) {
		if (instance == null) {
			synchronized (LoadingDialog.class) {// 加锁，防止多线程重复创建
				if (instance == null) {
					instance = new LoadingDialog(con, R.style.progress_bar);
					instance.setIndeterminate(false);
					instance.setCancelable(true);
					instance.setCanceledOnTouchOutside(false);
				}
			}
		}
		return instance;
	}

	private static TextView infoView;
	public void showLoading() {
		show();
		setContentView(R.layout.progress_layout);
		// setInfo writes to this view, so it has to be called after showLoading.
		infoView = (TextView) findViewById(R.id.tv_info);
	}
	public void setInfo(String info) {
		infoView.setText(info);
	}

	public void closeLoading() {
		dismiss();
		if (instance != null) {
			instance.dismiss();
			// Clearing the instance makes the next getInstance build a new dialog.
			instance = null;
		}
	}
}
