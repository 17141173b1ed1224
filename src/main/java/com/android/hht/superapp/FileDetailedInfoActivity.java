/*
 * Shows the name, size and icon of one download, taken from the intent extras, with a round
 * progress bar that follows the DownloadInfo at the "position" index of the shared
 * DownloadManager. A Timer re-reads that DownloadInfo every second and pushes a new percentage
 * until onDestroy cancels it. Any click finishes the screen.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.download.DownloadInfo;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.view.RoundProgressBar;
import com.android.hht.superproject.util.FileUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FileDetailedInfoActivity extends RootActivity implements
		View.OnClickListener {
	private TextView title;
	private Button back_btn;
	private ImageView icon;
	private TextView name_text;
	private TextView size_text;
	private DownloadManager downloadManager;
	RoundProgressBar pb; // 圆形进度条
	int rogress=0;
	DownloadInfo downloadInfo;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_file_detailed_info);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		title.setText(getResources().getString(
				R.string.file_operation_detailed_info));
		update();

	}

	private synchronized void update() {
		downloadManager=DownloadService.getDownloadManager(getApplicationContext());
		name_text = (TextView) findViewById(R.id.file_name_text);
		size_text = (TextView) findViewById(R.id.file_size);
		pb = (RoundProgressBar) findViewById(R.id.roundProgressBar01);
		icon = (ImageView) findViewById(R.id.file_icon);
		Intent intent = getIntent();
		String filename = intent.getStringExtra("filename");
		int position = intent.getIntExtra("position", 0);
		intent.getIntExtra("curProgress", 0);
		String size = intent.getStringExtra("filesize");
		size_text.setText(size);
		
		/*圆形进度条*/
		downloadInfo = downloadManager.getDownloadInfo(position);
		// The value is cast to long before multiplying by 100, so large byte counts do not
		// overflow int. For example, 3,000 of 12,000 bytes gives 25. A length of 0 or less shows
		// 0.
		int progress = downloadInfo.getFileLength() > 0 ? (int) ((long) downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()) : 0;
		pb.setProgress(progress);
		pb.setCricleProgressColor(getResources().getColor(R.color.progress_bar));
		
		name_text.setText(filename);
		icon.setImageResource(FileUtils.getFileIcon(filename, true));
		// The first run is after 1000 ms, then one every 1000 ms. Each run reads the same
		// downloadInfo object captured above.
		timer = new Timer();
		timer.schedule(new TimerTask() { 
			public void run() { 
				
		            if (downloadInfo.getFileLength() > 0){
		            	rogress=(int) ((long) downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
		            }
		            else{
		            	rogress=0;
		            }
		           
		            pb.setProgress(rogress);
            } 
        }, 1000, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the polling, so the bar is no longer updated after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();

	}

}
