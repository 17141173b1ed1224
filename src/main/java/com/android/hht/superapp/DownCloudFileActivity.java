/*
 * Shows files passed in through the intent and lets the user select them. Depending on load_flag,
 * it then saves the selection to a cloud folder or queues it for local download. With load_flag 0,
 * the save button starts SaveCloudAsyncTask, which reads adapter, from and fId from this activity.
 * Otherwise the folder picker row is hidden and each selected file goes to the DownloadManager.
 * fId starts as "0" and is replaced by the folder returned from DownCloudPathActivity.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.DownCloudFileAdapter;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownCloudFileActivity extends RootActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * The load_flag extra, defaulting to 0. It picks cloud save (0) or local download (any other
	 * value).
	 */
	private int flag;
	private static final int CLOUD_CODE = 10;

	/**
	 * These view fields are static, so they hold the views of the most recently created instance.
	 */
	public static LinearLayout cloudlayout;
	public static TextView titleNumTV ,allTV;
	private TextView cloudName;
	private ListView filesLV;


	/**
	 * Package-visible because SaveCloudAsyncTask reads the selection from it.
	 */
	DownCloudFileAdapter adapter =null;

	private ArrayList filesData = new ArrayList();

	/**
	 * from and fId are package-visible because SaveCloudAsyncTask reads them to choose the API and
	 * the target folder.
	 */
	int from;
	String fId;
	private String fName;



	private void initView() {
		filesLV = (ListView)findViewById(R.id.cloud_listView);
		titleNumTV = (TextView)findViewById(R.id.cloud_title_name);
		Button resumeBtn = (Button)findViewById(R.id.tab_button_left);
		Button saveBtn = (Button)findViewById(R.id.cloud_btn_save);
		cloudlayout = (LinearLayout)findViewById(R.id.cloud_select_layout);
		cloudName = (TextView)findViewById(R.id.cloud_dir_name);
		allTV = (TextView)findViewById(R.id.cloud_allbutton);
		// Reads filesData.size(), so onCreate must fill filesData from the intent before calling
		// initView.
		titleNumTV.setText(String.format(getResources().getString(R.string.cloud_total_num), filesData.size()));
		//根据标识设置保存按钮文字或隐藏网盘目录选择
		if(flag == 0){
			saveBtn.setText(R.string.cloud_save);
		}else {
			cloudlayout.setVisibility(View.GONE);
		}

		filesLV.setOnItemClickListener(this);
		resumeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		cloudlayout.setOnClickListener(this);
		allTV.setOnClickListener(this);
		adapter = new DownCloudFileAdapter(this, filesData);
		filesLV.setAdapter(adapter);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_pop);
		flag = getIntent().getIntExtra("load_flag", 0);
		from = getIntent().getIntExtra("load_from", 0);
		filesData = (ArrayList) getIntent().getSerializableExtra("teahcer_file");
		// The cloud target folder id used until the user picks another one.
		fId = "0";
		initView();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Both extras are taken as returned. The label shows whatever name came back.
			fId = data.getStringExtra("Folder_ID");
			fName = data.getStringExtra("Folder_Name");
			cloudName.setText(fName);
		}
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_allbutton:
			String allText = allTV.getText().toString();
			// The current mode is read from the label text: the select-all label means select
			// everything, and any other text clears the selection.
			if(getResources().getString(R.string.cloud_allselect).equals(allText)){
				adapter.setSelectAllOrZero(true);
				allTV.setText(R.string.cloud_cancel);
			}else {
				adapter.setSelectAllOrZero(false);
				allTV.setText(R.string.cloud_allselect);
			}
			break;
		case R.id.cloud_select_layout:
			Intent folderIntent = new Intent(this, DownCloudPathActivity.class);
			startActivityForResult(folderIntent, CLOUD_CODE);
			break;

		case R.id.cloud_btn_save:
			// The same button either saves to the cloud or downloads, depending on the flag read
			// in onCreate.
			if(flag == 0){
				executTask();
			}else{
				downloadFile();
			}
			break;
		case R.id.tab_button_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void downloadFile() {
		DownloadManager downloadManager = DownloadService.getDownloadManager(this);
		List<FileInfo> selectSaveFile = adapter.getSelectFiles();
		// With nothing selected, only a prompt is shown and the activity stays open.
		if(selectSaveFile.size() > 0){
			int failed = 0;
			for (FileInfo fileInfo : selectSaveFile) {
				try {
					String saveDir = AppUtils.getSavePath();
					String savePath = saveDir + fileInfo.getName();
					// Files whose name would resolve outside the save directory are skipped. They
					// are not counted in failed, so the success toast can still appear.
					if (!isInsideFolder(saveDir, savePath)) {
						continue;
					}
					downloadManager.addNewDownload(fileInfo.getPath(), fileInfo.getName(), savePath, true, false, null);
				} catch (DbException e) {
					e.printStackTrace();
					// A file that fails to be added is counted, and the loop moves on to the
					// remaining files.
					failed++;
				}
			}
			// The activity closes only when no add failed. Otherwise the toast reports how many
			// failed.
			if (failed == 0) {
				AppUtils.showToast(this, R.string.cloud_download_prompt);
				finish();
			} else {
				AppUtils.showToast(this, String.format(getString(R.string.filemanager_fail_tip), failed));
			}
		}else {
			AppUtils.showToast(this, R.string.select_one_file_at_least);
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." are resolved first. A separator is appended to the
	 * base, so "/a/b" does not accept "/a/bc/x", while "/a/b/x" passes. A name like "../x"
	 * resolves outside and gives false, and an IOException also gives false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileInfo filedata = (FileInfo) filesData.get(position);
		if(filedata != null){
			// With nothing checked, tapping a folder refreshes the adapter and resets the
			// select-all label. In every other case the tap toggles the row's checkbox.
			if(adapter.getCheckNumber() == 0 && filedata.getisFolder()){//没有选中文件时点击文件夹,刷新列表
				adapter.refreshAdapter();
				allTV.setText(R.string.cloud_allselect);
				
			}else{//选择或取消文件
				// The row's holder is read from the view tag, and its checkbox is set to the
				// opposite of the file's checked state.
				DownCloudFileAdapter.HoldView hold = (DownCloudFileAdapter.HoldView) view.getTag();
				if(filedata.getChecked()){
					hold.checkbox.setChecked(false);
				}else {
					hold.checkbox.setChecked(true);
				}
			}
		}
		
		
	}


	/**
	 * 保存到网盘的异步任务
	 */
	private void executTask() {
		// The network is checked first. Without it, only a toast is shown.
		if(AppUtils.isNetworkAvailable(this)){
			SaveCloudAsyncTask saveTask = new SaveCloudAsyncTask(this);
			// Runs on the thread-pool executor, so it does not wait behind other AsyncTasks on the
			// serial executor.
			saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			AppUtils.showToast(this, R.string.not_net_work);
		}
	}

}
