/*
 * Activity with a progress bar that downloads each of a work's attachments on the thread pool.
 * Each file is written through a ".tmp" copy that is renamed when done. The AsyncTask reports its
 * count after each entry and finishes the activity with RESULT_OK when the list ends. The Cancel
 * button cancels the task and finishes with RESULT_CANCELED.
 */
package com.android.hht.superapp.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Dialog-like screen that downloads a work's attachments ("<fileId>_<url>") to
 * WORK_DATA_PATH + fileId + local name, skipping those already there, then closes. The caller
 * shows the work whichever way it closes.
 */
public class DownloadWorkDialog extends Activity implements View.OnClickListener {
	private ProgressBar progressBar;
	private TextView progressText;
	private DownloadTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		progressText = new TextView(this);
		progressText.setText(R.string.loading);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		Button cancel = new Button(this);
		cancel.setText(R.string.str_cancel);
		cancel.setOnClickListener(this);
		layout.addView(progressText);
		layout.addView(progressBar);
		layout.addView(cancel);
		setContentView(layout);
		setFinishOnTouchOutside(false);

		WorkInfoEntity work = (WorkInfoEntity) getIntent().getSerializableExtra("work");
		// A missing work, or a work without an attachment list, gives an empty list. The task then
		// finishes at once with RESULT_OK.
		ArrayList files = work == null || work.strAttachmentFilePath == null ? new ArrayList()
				: work.strAttachmentFilePath;
		// The maximum is at least 1, so an empty list still gives the bar a valid range.
		progressBar.setMax(Math.max(1, files.size()));
		task = new DownloadTask();
		// The thread pool executor lets this download run alongside other AsyncTasks instead of
		// waiting behind them.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
	}

	@Override
	public void onClick(View v) {
		// cancel(true) interrupts the task, and the loop also checks isCancelled before each file,
		// so no further files start.
		task.cancel(true);
		setResult(RESULT_CANCELED);
		finish();
	}

	static void download(String url, File target) throws Exception {
		// Creates the fileId folder on first use.
		target.getParentFile().mkdirs();
		// Data goes to "<target>.tmp" and is renamed only after a full copy, so a target that
		// exists is taken as complete and skipped.
		File part = new File(target.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
			conn.disconnect();
		}
		part.renameTo(target);
	}

	class DownloadTask extends AsyncTask<ArrayList, Integer, Void> {
		@Override
		protected Void doInBackground(ArrayList... params) {
			ArrayList files = params[0];
			for (int i = 0; i < files.size() && !isCancelled(); i++) {
				String entry = (String) files.get(i);
				// The first underscore splits an entry. "12_<url>" gives the folder "12" and
				// everything after the underscore as the URL.
				int index = entry.indexOf("_");
				String url = entry.substring(index + 1);
				File target = new File(SuperConstants.WORK_DATA_PATH + entry.substring(0, index)
						+ AppUtils.getLocalName(AppUtils.getSafeName(url)));
				// A file already on disk is skipped but still counted, so the progress still
				// reaches the total.
				if (!target.exists()) {
					try {
						download(url, target);
					} catch (Exception e) {
						// A failed file is only logged. The loop goes on, and the screen still
						// closes with RESULT_OK.
						e.printStackTrace();
					}
				}
				publishProgress(i + 1);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			// The text shows done over total, for example "3/5" after the third of five entries.
			progressText.setText(values[0] + "/" + progressBar.getMax());
		}

		@Override
		protected void onPostExecute(Void result) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
