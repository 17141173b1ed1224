/*
 * Browses a cloud-drive folder tree, lists each folder's entries, creates folders, and shows a
 * banner that tracks download tasks. Listing and folder creation run on worker threads, which are
 * handed mHandler; the handler switches on what SUCCESS or FAIL with a detail in arg1, and a
 * successful listing refills mDatas and rebuilds the list adapter. fileInfoList is a stack of
 * opened folders: a tap on a folder pushes onto it, backShow pops it, and the activity finishes
 * once it is empty. A Timer task polls the DownloadManager every 500 ms and redraws the banner on
 * the UI thread until isStop is set. "isCloseed" flags in two preference files decide in onCreate
 * whether that polling starts.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.CloudFileListAdapter;
import com.android.hht.superapp.adapter.CloudFileListAdapter.FileViewHolder;
import com.android.hht.superapp.download.DownloadInfo;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.thread.CreateNewFolderThread;
import com.android.hht.superapp.thread.YunNextFolderThread;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superapp.view.InputPopWindow;
import com.android.hht.superapp.view.InputPopWindow.InputPopUpOKListener;
import com.android.hht.superapp.view.ToolsView;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CloudFileActivity extends RootActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UIHandlerContants,InputPopUpOKListener {
	/**
	 * mHandler switches on SUCCESS and FAIL as msg.what; GONE (100) is its third case.
	 */
	public static final String TAG = "CloudFileActivity";
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	CloudFileListAdapter adapter;
	/**
	 * Entries of the folder on screen, as FileInfo objects. It is refilled in place on each
	 * successful listing, so a list position in onItemClick indexes it directly.
	 */
	List mDatas = null;

	private FileInfo mFileInfo = null;

	/**
	 * Stack of opened folders; the last element is the deepest one and an empty stack means the
	 * root listing is shown.
	 */
	private List fileInfoList = null;
    public static TextView filemanager_yundownload_tip_tv;
	public static TextView filemanager_yundownload_go_tv;
	public static RelativeLayout filemanager_downloading_tip_layout = null;

	public static TextView titleText;
	public static TextView titleNumText;
	public static TextView selectText;
	
	public static RelativeLayout titleLayout;
	public static RelativeLayout selectLayout;
	public static RelativeLayout mTittleShowLayout = null;

	public static ToolsView toolsView;

	/**
	 * Read from the "UserInfo" preferences in onCreate and passed to every listing and create
	 * thread; it stays null when no user_id is stored.
	 */
	public static String uid = null;
	private Timer timer;
	private TimerTask task;
	public static final int GONE = 100;

	private String folderName;

	/**
	 * Static count of checked rows; while it is nonzero a row tap toggles that row's checkbox
	 * instead of opening it. onResume resets it to 0.
	 */
	public static int checkNum = 0;
	private TextView filemanager_yundownload_cancel_tv;

	PopupWindow moreWindow;

	private InputPopWindow newWindow;
	String inputName;

	/**
	 * Set in onCreate from DownloadService and read by the timer task from the Timer's own
	 * background thread.
	 */
	static DownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_file_activity);
		
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_UPDATE_DOWNLOADTIP, cb);
		// A cancelled java.util.Timer cannot schedule again, so after stopTimer runs in onDestroy,
		// setTimer has no effect on this instance.
		timer = new Timer("Download");

		uid = new PreferenceStore(this, "UserInfo").getString(
				"user_id", null);
		fileInfoList = new ArrayList();
		initView();
        AppUtils.showLoading(this);
		// 下载
		downloadManager = DownloadService.getDownloadManager(this);
		// a folder tapped in the files tab opens at once
		mFileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
		// Opening with a folder seeds the stack with it, so the first back press takes the size-1
		// branch of backShow and reloads the root.
		if (mFileInfo != null) {
			folderName = mFileInfo.getName();
			changeFile();
			fileInfoList.add(mFileInfo);
		}
		if (AppUtils.isNetworkConnected(this)) {
			// The root is listed with id "0" and an empty path; a folder uses its path plus "/"
			// plus its name, for example "/docs" and "a" give "/docs/a".
			new YunNextFolderThread(mHandler, uid, mFileInfo == null ? "0" : mFileInfo.getId(),
					mFileInfo == null ? "" : mFileInfo.getPath() + "/" + folderName).start();
		} else {
			AppUtils.showToast(getApplicationContext(),
					R.string.warn_no_network_disk);
		}
		CallbackUtils.registerCallback("CALLBACK_FILEMANAGER_SWITCH_CLOUD",
				CallbackBundleType.CALLBACK_FILEMANAGER_SWITCH_CLOUD, refreshCloudUI);
		 // Tallies tasks by state to set FILEMANAGER isCloseed. With no tasks the banner is hidden
		 // and the flag is left as it was.
		 List downloadInfoList = downloadManager.getDownloadInfoList();
		 if (downloadInfoList == null || downloadInfoList.size() == 0) {
		 // 隐藏
		     filemanager_downloading_tip_layout.setVisibility(View.GONE);
		 } else {
		 // 有下载任务的时候
		 int downloadnum = 0;
		 int failnum = 0;
		 int stopnum = 0;
		 int loadnum = 0;
		 for (int i = 0; i < downloadInfoList.size(); i++) {
		 HttpHandler.State state = ((DownloadInfo) downloadInfoList
		 .get(i)).getState();
		 switch (state) {
		 case WAITING:
		 case STARTED:
		 case LOADING:
		 loadnum++;
		 break;
		 case FAILURE:
		 failnum++; // 有失败
		 break;
		 case CANCELLED:
		 stopnum++;

		 break;
		 case SUCCESS:
		 downloadnum++;
		 break;
		 default:
		 break;
		 }
		 }
		 // Example: states LOADING and SUCCESS give loadnum 1, so the flag becomes false and
		 // polling may start; if every task is SUCCESS the flag becomes true.
		 if (loadnum > 0 || failnum > 0 || stopnum > 0) {
		 PreferenceStore downloadCloseed = new PreferenceStore(
		 CloudFileActivity.this, "FILEMANAGER");
		 downloadCloseed.putBoolean("isCloseed", false);
		downloadCloseed.commit();
		 } else {
		PreferenceStore downloadCloseed = new PreferenceStore(
		 CloudFileActivity.this, "FILEMANAGER");
		downloadCloseed.putBoolean("isCloseed", true);
		downloadCloseed.commit();
		 }
		 }
		PreferenceStore fileManagerStore = new PreferenceStore(
		 CloudFileActivity.this, "FILEMANAGER");
       PreferenceStore  clickStore =   new PreferenceStore(
		 CloudFileActivity.this, "CLICK");
		 // Polling starts only when neither store holds isCloseed true. In this class only the
		 // banner's cancel button writes CLICK, and it always writes true.
		 boolean closedByTasks = fileManagerStore.getBoolean("isCloseed", false);
		 boolean closedByClick = clickStore.getBoolean("isCloseed", false);
		 if (!closedByTasks && !closedByClick) {
		   setTimer();
		 }
		 
		MobclickAgent.onEvent(this, "cloud_disk_usage", "云盘使用次数");
 
		CallbackUtils.registerCallback("CALLBACK_MODIFY_ADD_DOWNLOAD", CallbackBundleType.CALLBACK_MODIFY_ADD_DOWNLOAD, new CallbackBundle() {
			
			@Override
			public void callback(Bundle extras) {
				// Clearing isStop lets an already scheduled task resume redrawing the banner; no
				// new task is scheduled here, so without a prior setTimer nothing polls.
				isStop = false;
			}

			@Override
			public void IMcallback(List infos) {
				
			}
		});
	}

	 @Override
	protected void onDestroy() {
		// The tag and type keys must match those used at registration, or the callbacks stay
		// registered after this activity is gone.
		CallbackUtils.unRegisterCallback(CloudFileActivity.TAG, CallbackBundleType.CALLBACK_UPDATE_DOWNLOADTIP);
		CallbackUtils.unRegisterCallback("CALLBACK_FILEMANAGER_SWITCH_CLOUD", CallbackBundleType.CALLBACK_FILEMANAGER_SWITCH_CLOUD);
		CallbackUtils.unRegisterCallback("CALLBACK_MODIFY_ADD_DOWNLOAD", CallbackBundleType.CALLBACK_MODIFY_ADD_DOWNLOAD);

		 stopTimer();
		super.onDestroy();

	}

	/**
	 * Schedules the task with no delay and a 500 ms period on the Timer's thread. Views are
	 * touched only inside runOnUiThread, because run() executes off the UI thread.
	 */
	public void setTimer() {
		 task = new TimerTask() {
			@Override
			public void run() {
				// While isStop is true the task still fires every 500 ms but only logs.
				if (!isStop)  {
				
					int count = downloadManager.getDownloadInfoListCount();
					
					LogUtils.e(TAG, "count  ======= "+count);
				    
				    // The count is read on the Timer thread; zero hides the banner without reading
				    // the full list.
				    if (count==0) {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								filemanager_downloading_tip_layout.setVisibility(View.GONE);
							}
						});
					   
					}else{
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							List downloadInfoList = downloadManager
									.getDownloadInfoList();
							if (downloadInfoList == null
									|| downloadInfoList.size() == 0) {
								// 隐藏
								filemanager_downloading_tip_layout.setVisibility(View.GONE);
							} else {
								// 有下载任务的时候
								int downloadnum = 0;
								int failnum = 0;
								int stopnum = 0;
								int loadnum = 0;
								 
								for (int i = 0; i < downloadInfoList.size(); i++) {
									
									HttpHandler.State state = ((DownloadInfo) downloadInfoList
											.get(i)).getState();
									// Each waiting, started, loading, failed or cancelled task
									// writes FILEMANAGER isCloseed false, once per such task, so a
									// later onCreate will poll again.
									switch (state) {
									case WAITING:
									case STARTED:
									case LOADING:
										loadnum++;
										PreferenceStore downloadCloseed = new PreferenceStore(
												CloudFileActivity.this, "FILEMANAGER");
										
										downloadCloseed.putBoolean("isCloseed", false);
										downloadCloseed.commit();
										break;
									case FAILURE:
										failnum++;
										PreferenceStore downloadCloseed1= new PreferenceStore(
												CloudFileActivity.this, "FILEMANAGER");
										downloadCloseed1.putBoolean("isCloseed", false);
										downloadCloseed1.commit();
										 // 有失败
										break;
									case CANCELLED:
										stopnum++;
										PreferenceStore downloadCloseed2 = new PreferenceStore(
												CloudFileActivity.this, "FILEMANAGER");
										downloadCloseed2.putBoolean("isCloseed", false);
										downloadCloseed2.commit();
										
										
										break;
									case SUCCESS:
										downloadnum++;
			
										break;
									default:
										
										break;
									}
								}

								// Loading outranks failed, which outranks cancelled. For example,
								// 1 loading and 2 failed show the loading tip with 1. The all-done
								// tip with downloadnum shows only when none of those three states
								// remain.
								if (loadnum > 0) {
									 filemanager_yundownload_tip_tv
									.setText(String.format(getResources()
											.getString(
													R.string.filemanager_downloading_tip),
											loadnum));
									filemanager_downloading_tip_layout.setVisibility(View.VISIBLE);
	
									
								} else if (failnum > 0) {
									filemanager_yundownload_tip_tv
											.setText(String
													.format(getResources()
															.getString(
																	R.string.filemanager_fail_tip),
															failnum));
									filemanager_downloading_tip_layout.setVisibility(View.VISIBLE);
									
								} else if (stopnum > 0) {
									filemanager_yundownload_tip_tv
											.setText(String
													.format(getResources()
															.getString(
																	R.string.filemanager_stop_tip),
															stopnum));
									filemanager_downloading_tip_layout.setVisibility(View.VISIBLE);
									
									
									
								} else {
									filemanager_yundownload_tip_tv
											.setText(String
													.format(getResources()
															.getString(
																	R.string.filemanager_quanbufast_tip),
															downloadnum));
									
									filemanager_downloading_tip_layout.setVisibility(View.VISIBLE);
									// 全部完成：停止刷新，两秒后隐藏提示
									isStop =true;
									mHandler.sendEmptyMessageDelayed(GONE, 2000);
								}
							}
						}
					});}
				}else  {
					LogUtils.e("");
				}
			}
		};
		if (timer != null) {
			timer.schedule(task, 0, 500);
		}
	}

	/**
	 * Cancels both the Timer and the task; the Timer is not recreated afterwards.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			LogUtils.e(TAG, "执行取消Timer");
		} else {
			LogUtils.e(TAG, "Timer==================NULL");
		}
		if (task != null) {
			task.cancel();
			LogUtils.e(TAG, "执行取消Timer");
		} else {
			LogUtils.e(TAG, "task==================NULL");
		}
	}
	
	/**
	 * Every message first hides the loading indicator, including GONE, which no listing request
	 * sent.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AppUtils.hideLoading();
			switch (msg.what) {
			case SUCCESS:
				// mDatas is reused rather than replaced; a null msg.obj leaves an empty listing.
				// arg1 picks a toast, and values not listed show none.
				if (mDatas == null) {
					mDatas = new ArrayList();
				} else {
					mDatas.clear();
				}
				List list = (List) msg.obj;
				if (list != null) {
					mDatas.addAll(list);
				}

				switch (msg.arg1) {
				case CREATE_FOLDER_SUCCESS:
					AppUtils.showToast(CloudFileActivity.this, R.string.warn_100_is_empty_folder);
					break;
				case MOVE_SUCCESS:
					AppUtils.showToast(CloudFileActivity.this,
							R.string.warn_109_delete_file);
					break;
				case MOVE_SAME_FAIL:
					AppUtils.showToast(CloudFileActivity.this,
							R.string.warn_118_download_file);
					break;
				case DELETE_SUCCESS:
					AppUtils.showToast(CloudFileActivity.this,
							R.string.warn_110_delete_file);
					break;
				case RENAME_SUCCESS:
					AppUtils.showToast(CloudFileActivity.this,
							R.string.warn_103_delete_file);
					break;
				}

				// A fresh adapter is built for every successful listing, so an empty folder also
				// replaces what was shown.
				if (mDatas != null) {
					if (mDatas.size() >= 0) {
						adapter = new CloudFileListAdapter(
								CloudFileActivity.this, mDatas);
	
						listView.setAdapter(adapter);
					}
				}

				break;
			// A failure keeps mDatas unchanged; it shows a toast chosen by arg1 and redraws the
			// existing adapter.
			case FAIL:
				switch (msg.arg1) {
				case MOVE_FAIL:
					AppUtils.showToast(CloudFileActivity.this,
							R.string.warn_no_has_file);
					break;
				case CREATE_FOLDER_FAIL:
				    // A failed create is checked against the names already listed, ignoring
				    // case, to tell a duplicate name from other failures. Example: "Photos"
				    // against a listed "photos" counts as a duplicate. inputName is set in
				    // inputPopUpOK before the create thread starts.
				    boolean isFlag = false;
                    for(Object item : mDatas){
                        FileInfo fileinfo = (FileInfo) item;
                        if(fileinfo.getName().toLowerCase().equals(inputName.toLowerCase())){
                        	LogUtils.e(TAG, "Name == "+fileinfo.getName());
                            isFlag = true;
                            break;
                        }
                    }
                    if(isFlag){
                        AppUtils.showToast(CloudFileActivity.this, R.string.exec_createfolder_same_name);
                    }else{
					    AppUtils.showToast(CloudFileActivity.this, R.string.warn_no_create_result);
                    }
					break;
				case DELETE_FAIL:
					AppUtils.showToast(CloudFileActivity.this,
							R.string.warn_no_delete_file);
					break;
				case RENAME_FAIL:
					AppUtils.showToast(CloudFileActivity.this,
							R.string.warn_no_delete_folder);
					break;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			// Sent two seconds after the all-done tip is shown, so that tip disappears by itself.
			case GONE:
				filemanager_downloading_tip_layout.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Binds the views and listeners. It must run before changeFile and before the timer touches
	 * the static views, which is why onCreate calls it first. Each call overwrites the static view
	 * fields with this instance's views.
	 */
	void initView() {
		
		listView = (ListView) findViewById(R.id.cloud_file_lstv);
		filemanager_downloading_tip_layout = (RelativeLayout) findViewById(R.id.filemanager_downloading_tip_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.titlebar_RelativeLayout);
		selectLayout = (RelativeLayout) findViewById(R.id.selectbar_RelativeLayout);


		Button backShowBt = (Button) findViewById(R.id.filemanager_back);
		backShowBt.setOnClickListener(this);
		TextView zeroSelectBt = (TextView) findViewById(R.id.filemanager_zeroselect);
		TextView menuBt = (TextView) findViewById(R.id.file_menu);
		titleText = (TextView) findViewById(R.id.file_folder_title);
		titleNumText = (TextView) findViewById(R.id.select_title_text);
		selectText = (TextView) findViewById(R.id.filemanager_cloud_selector);
		filemanager_yundownload_tip_tv = (TextView) findViewById(R.id.filemanager_yundownload_tip_tv);
		filemanager_yundownload_go_tv = (TextView) findViewById(R.id.filemanager_yundownload_go_tv);
		filemanager_yundownload_cancel_tv = (TextView) findViewById(R.id.filemanager_yundownload_cancel_tv);
		filemanager_yundownload_cancel_tv.setOnClickListener(this);
		toolsView = (ToolsView) findViewById(R.id.filemanager_cloud_toolsview);
		toolsView.cloudView();

		menuBt.setBackgroundResource(R.drawable.folder_create);
		menuBt.setVisibility(View.VISIBLE);
		menuBt.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		selectText.setOnClickListener(this);
		zeroSelectBt.setOnClickListener(this);
		filemanager_yundownload_go_tv.setOnClickListener(this);
		titleText.setText(getResources().getString(R.string.cloud_driver));

	}

	// 更新状态
	private void changeFile() {
		// Uses folderName, so callers set it first; it shows the plain title bar and hides the
		// tool and selection bars.
		titleText.setText(folderName);
		toolsView.setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
	}

	ListView listView;

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		FileInfo fileInfo = (FileInfo) mDatas.get(position);
		// In selection mode, when checkNum is nonzero or the tool bar is visible, a tap flips the
		// row's checkbox against the entry's checked flag. Outside it, only folders react; a file
		// tap does nothing.
		if(checkNum != 0){

			FileViewHolder holder = (FileViewHolder) view.getTag();

			if (fileInfo.getChecked()) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);
			}
		}else if(checkNum == 0 && toolsView.getVisibility() == View.VISIBLE){
			FileViewHolder holder = (FileViewHolder) view.getTag();

			if (fileInfo.getChecked()) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);
			}
		}else if ("folder".equals(fileInfo.getType())) {
			// Forward navigation clears isclickBack, so inputPopUpOK uses the current folder's own
			// id as the parent of a new folder.
			isclickBack = false;
			this.mFileInfo = fileInfo;
			String folderId = fileInfo.getId();
			folderName = fileInfo.getName();
			String path = fileInfo.getPath() + "/" + folderName;
			changeFile();
            AppUtils.showLoading(this);
			new YunNextFolderThread(mHandler, uid, folderId, path).start();
			// Pushed after the thread starts; the listing arrives later through mHandler.
			fileInfoList.add(fileInfo);		
		}
	}

	boolean isStop = false;
	/**
	 * Download-tip callback. With isSearch true it removes checked entries, walking backward so a
	 * removal does not shift indices not yet visited. Otherwise a zero count hides the banner, and
	 * any other count only rewrites its text.
	 */
	CallbackBundle cb = new CallbackBundle() {
		
		public void IMcallback(List infos) {
			
		}

		@Override
		public void callback(Bundle extras) {
			boolean ismodifyDownload = extras.getBoolean("isSearch", false);
			if (ismodifyDownload) {
				for (int i = mDatas.size()-1; i >=0; i--) {
					FileInfo info = (FileInfo) mDatas.get(i);
					if (info.isChecked()) {
						mDatas.remove(info);
					}
				}
				adapter.notifyDataSetChanged();
				return;
			}
			int count = extras.getInt("count");
			if (count==0) {
				filemanager_downloading_tip_layout.setVisibility(View.GONE);
			}else {
				filemanager_yundownload_tip_tv
				.setText(String.format(getResources()
						.getString(R.string.cloud_downloading_count),
								count));
			}
			
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity resets selection mode, whatever the request and result codes are.
		adapter.setZeroOrAllSelect(false);
	titleLayout.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.GONE);
         toolsView.setVisibility(View.GONE);
		 selectText.setText(R.string.filemanager_selector);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filemanager_back:
			backShow();
			break;
		case R.id.filemanager_yundownload_go_tv:
			// 弹出下载列表
			Intent intent2 = new Intent(this, DownloadListActivity.class);
			intent2.putExtra("type", "download");
			startActivity(intent2);
			break;
		// Sets isCloseed true in both FILEMANAGER and CLICK and stops redrawing; CLICK then keeps
		// the next onCreate from starting the timer.
		case R.id.filemanager_yundownload_cancel_tv:
			filemanager_downloading_tip_layout.setVisibility(View.GONE);
			PreferenceStore downloadCloseed = new PreferenceStore(
					CloudFileActivity.this, "FILEMANAGER");
			downloadCloseed.putBoolean("isCloseed", true);
			downloadCloseed.commit();

			PreferenceStore downcloseClick = new PreferenceStore(CloudFileActivity.this, "CLICK");
			downcloseClick.putBoolean("isCloseed", true );
			downcloseClick.commit();
			isStop =true;
			break;
		case R.id.file_menu:
			// A new PopupWindow is built on each menu tap. Its search and create items route back
			// to onClick, and those cases dismiss the moreWindow set here.
			initPopup();
			RelativeLayout mTittleShowLayout = (RelativeLayout) findViewById(R.id.titlebar_RelativeLayout);
			moreWindow.showAsDropDown(mTittleShowLayout, 0, 0);
			break;
		case R.id.filemanager_yun_search:
			moreWindow.dismiss();
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("selector", "yun");
			startActivity(intent);
			break;
		case R.id.filemanager_folder_creator:
			moreWindow.dismiss();
			// The input window is built once and reused; initWindowUI("") empties it, and its OK
			// action lands in inputPopUpOK.
			if(newWindow == null){
				newWindow = new InputPopWindow(this , 0);
				newWindow.setInputPopUpOKListener(this);
			}
			newWindow.initWindowUI("");
			newWindow.showPopWindow();
			break;
		case R.id.filemanager_cloud_selector:
			// The label's text decides the toggle: when it reads 全选, every row is selected and the
			// label flips; otherwise every row is cleared.
			if("全选".equals(selectText.getText().toString())){
				adapter.setZeroOrAllSelect(true);
				selectText.setText(R.string.filemanager_zeroselector);
			}else{
				adapter.setZeroOrAllSelect(false);
                selectText.setText(R.string.filemanager_selector);
			}
			break;

		// 取消
		case R.id.filemanager_zeroselect:
			adapter.setZeroOrAllSelect(false);
	        titleLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			toolsView.setVisibility(View.GONE);
			selectText.setText(R.string.filemanager_selector);
			if(adapter != null){
				adapter.initSelected();
				adapter.notifyDataSetChanged();
			}
			break;
		
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：返回上一级目录，已在根目录时关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			backShow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	boolean isclickBack = false;
	/**
	 * Sets isclickBack, then pops one level. With a stack of one, the root is reloaded with id "0"
	 * and path "/" and the stack empties. With [A, B], B's parent is listed by B's parent id and
	 * path, B is popped and the title becomes A. An empty stack finishes the activity.
	 */
	private void backShow() {
		isclickBack = true;
		if (fileInfoList != null && fileInfoList.size() > 0) {
            AppUtils.showLoading(this);
            if(fileInfoList.size()==1){
            	mFileInfo = (FileInfo) fileInfoList.get(0);
            	new YunNextFolderThread(mHandler, uid, "0", "/").start();
				folderName = getResources().getString(R.string.cloud_driver);
				fileInfoList.remove(0);
				mFileInfo = null;
            }else{
            	// After the pop, mFileInfo is still the folder that was left. isclickBack tells
            	// inputPopUpOK to use that folder's parent id instead of its own id.
            	mFileInfo = (FileInfo) fileInfoList.get(fileInfoList.size() - 1);
            	new YunNextFolderThread(mHandler, uid, mFileInfo.getFId(),
    					mFileInfo.getPath()).start();
				fileInfoList.remove(fileInfoList.size() - 1);
				folderName = ((FileInfo) fileInfoList.get(fileInfoList.size() - 1))
						.getName();
            }			
				titleText.setText(folderName);
	
		} else {
			finish();
		}
	}

	  private void initPopup() {
			View view = LayoutInflater.from(this).inflate(R.layout.filemanager_pop_menu, null);
			// Full-screen and focusable; the background drawable is set alongside outside touch so
			// that taps outside the menu dismiss it, and a tap on the menu's root view also
			// dismisses it.
			moreWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			moreWindow.setBackgroundDrawable(new BitmapDrawable());
			moreWindow.setFocusable(true);
			moreWindow.setOutsideTouchable(true);

			TextView phoneSearch = (TextView) view.findViewById(R.id.filemanager_yun_search);
			TextView folderCreator = (TextView) view.findViewById(R.id.filemanager_folder_creator);
			folderCreator.setVisibility(View.VISIBLE);
			folderCreator.setOnClickListener(CloudFileActivity.this); 
			phoneSearch.setOnClickListener(CloudFileActivity.this);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreWindow.dismiss();
				}
			});
		}
	@Override
	public void inputPopUpOK(String inputName) {
		this.inputName = inputName;
        AppUtils.showLoading(this);
		if(mFileInfo == null){
			new CreateNewFolderThread(mHandler, uid, "0",inputName,"/").start();
		}else if("0".equals(mFileInfo.getFId())){
			new CreateNewFolderThread(mHandler, uid, mFileInfo.getId(),inputName,mFileInfo.getPath()).start();	
		}else{
			if(isclickBack){
				new CreateNewFolderThread(mHandler, uid, mFileInfo.getFId(),inputName,mFileInfo.getPath()).start();
			}else{
			    new CreateNewFolderThread(mHandler, uid, mFileInfo.getId(),inputName,mFileInfo.getPath()).start();
			}
		}
	}

	/**
	 * Another screen switching to the cloud tab resets selection mode here.
	 */
	CallbackBundle refreshCloudUI = new CallbackBundle() {
		
		@Override
		public void callback(Bundle extras) {
			adapter.setZeroOrAllSelect(false);
	        titleLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			toolsView.setVisibility(View.GONE);
			selectText.setText(R.string.filemanager_selector);
			
		}

		@Override
		public void IMcallback(List infos) {
			
		}
	};

	@Override
	public void onResume() {
		// Returning to this screen clears every selection and shows a checked count of 0 in the
		// title.
		checkNum = 0;
		titleNumText.setText(String.format(getResources().getString(
				R.string.filemanager_title_num), checkNum));

		if (adapter != null) {
			adapter.initSelected();
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
}
