package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.MoveListAdapter;
import com.android.hht.superapp.adapter.ViewHolder;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.thread.CreateNewFolderThread;
import com.android.hht.superapp.thread.MoveYunFileThread;
import com.android.hht.superapp.thread.YunNextFolderThread;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superapp.view.InputPopWindow;
import com.android.hht.superapp.view.InputPopWindow.InputPopUpOKListener;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a target folder for a move. It moves either local paths from "selectPaths" or cloud files
 * from the "file" extra when "move" is "yun".
 */
public class MoveSelectActivity extends RootActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,UIHandlerContants,InputPopUpOKListener{
	// 访问控件，适配器操作
	private Intent intent;
	MoveListAdapter madapter;
	private Button mmoveBtn;
	private String mfileRoot = "";			
	private String mfileCurrent = "";			
	private String mfileName = "云盘";
	private InputPopWindow mnewFolderWindow;
	private List mshowFiles = new ArrayList();
	List mDatas = new ArrayList();
    private ArrayList mselectFiles = new ArrayList();
    private String callbackKey = null;
    ListView showLV = null;
	
	// 云盘相关变量
    private String uid ;   
    /**
     * "yun" selects cloud mode. Any other value, including null, means local files.
     */
    private String moveType;  //  标记移动本地文件，还是移动云盘文件
    private List movingFiles ;   //   移动的文件List
    /**
     * Stack of entered cloud folders. Empty means the cloud root, whose id is "0".
     */
    private List fileInfoList = null;   //  目录集合
    private FileInfo fileInfo = null;   //   选中的目录
    
	private void initData() {
		// The trailing "/" is dropped so that equals checks against mfileCurrent and getParentPath
		// work. For example, "/sdcard/a/" becomes "/sdcard/a".
		mfileRoot = intent.getStringExtra("Intent_Root_Dir");
		// 处理尾部路径字符串
		if (mfileRoot.endsWith("/")) {
			mfileRoot = mfileRoot.substring(0, mfileRoot.length() - 1);
		}
		mfileCurrent = mfileRoot;
		// 获取文件的名字
		mfileName = FileUtils.getFileName(mfileCurrent);
		initFiles();
	}

	@SuppressWarnings("unchecked")
	private void initFiles() {
		// Lists only subdirectories of mfileCurrent and skips the cache and log folders. An empty
		// mfileCurrent leaves the list unchanged.
		if (!mfileCurrent.isEmpty()) {
			if (!mDatas.isEmpty()) {
				mDatas.clear();
			}

			File tempCacheFolder = new File(SuperConstants.CACHE_DATA_PATH);
			File tempMobLogFolder = new File(SuperConstants.LOG_DATA_PATH);
			File tempNewFolder = new File(
					mfileCurrent);

			FileUtils.listSubFiles(tempNewFolder, mshowFiles);
			for (File file : (List<File>) mshowFiles) {
				// 如果是缓存目录跳过不显示
				if (file.equals(tempCacheFolder)) {
					continue;
				}
				// 如果是log目录跳过不显示
				if (file.equals(tempMobLogFolder)) {
					continue;
				}
				if(file.isDirectory()){
					// 创建文件信息类
					FileInfo fileInfo = new FileInfo(R.drawable.cloud_folder,
							file.getName(), FileUtils.getFileSizeText(file));
					// 添加文件信息类到集合
					mDatas.add(fileInfo);
				}
				
			}
			
		}
	}

	private void initView() {

		Button cancleBtn = (Button) findViewById(R.id.cancleBtn);
		Button newFolderBtn = (Button) findViewById(R.id.newFolderBtn);
		mmoveBtn = (Button) findViewById(R.id.moveBtn);
		showLV = (ListView) findViewById(R.id.moveLV);
		
		cancleBtn.setOnClickListener(this);
		newFolderBtn.setOnClickListener(this);
		mmoveBtn.setOnClickListener(this);
		
		mmoveBtn.setText(getResources().getString(R.string.move_file)
				+ mfileName);
		madapter = new MoveListAdapter(this, mDatas);
		showLV.setAdapter(madapter);
		showLV.setOnItemClickListener(this);
	}

	private void refreshData() {
		AppUtils.dismissLoading();
		initFiles();
		madapter.notifyDataSetChanged();
		mmoveBtn.setText(getResources().getString(R.string.move_file)
				+ mfileName);
	}
	
	/**
	 * A success replaces mDatas with msg.obj, which must be a List or null; a failure keeps it.
	 * what 0 is success and what 1 is failure. arg1 picks the toast, and arg1 values without a case
	 * show none.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// 关闭加载框
			AppUtils.dismissLoading();
			// 创建列表
			if(mDatas == null){
				mDatas = new ArrayList();
			}else if(msg.what == SUCCESS){
				mDatas.clear();
			}
			
			// a failed new folder posts its name, not a list
			List list = msg.obj instanceof List ? (List) msg.obj : null;
			
			if(list != null){
				mDatas.addAll(list);
			}
			
			switch (msg.what) {
			
			case SUCCESS:
				switch (msg.arg1) {
				case CREATE_FOLDER_SUCCESS:
					AppUtils.showToast(MoveSelectActivity.this, R.string.cloud_new_folder_success);
					break;
				case MOVE_SUCCESS:
					AppUtils.showToast(MoveSelectActivity.this, R.string.move_success_info);
					//设置回调，通知刷新并关闭页面
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSearch", true);
					CallbackUtils.callCallback(callbackKey,CallbackBundleType.CALLBACK_FILE_MOVE, bundle);
					Intent i = new Intent("com.android.hht.superapp.refreshData");
					i.putExtra("com.android.hht.superapp.refreshData.Destination", mfileCurrent);
					sendBroadcast(i);
					Intent resultIntent = new Intent();
					resultIntent.putExtra("file", intent.getSerializableExtra("file"));
					setResult(200, resultIntent);
					finish();
					break;
				case 204:
				case MOVE_SAME_FAIL:
					AppUtils.showToast(MoveSelectActivity.this, R.string.cant_move_to_parent_directory);
					break;
				case DELETE_SUCCESS:
					AppUtils.showToast(MoveSelectActivity.this, R.string.cloud_delete_success);
					break;
				case RENAME_SUCCESS:
					AppUtils.showToast(MoveSelectActivity.this, R.string.cloud_rename_success);
					break;
				default:
					break;
				}
				if(mDatas != null){
					if(mDatas.size() >= 0){
						// 实例化适配器
						madapter = new MoveListAdapter(MoveSelectActivity.this,mDatas);
						showLV.setAdapter(madapter);
					}
				}
				break;
			case FAIL:
				
				// On failure, server_error is shown before any arg1-specific toast.
				AppUtils.showToast(MoveSelectActivity.this, R.string.server_error);
				
				switch (msg.arg1) {
				
				case 200:
					AppUtils.showToast(MoveSelectActivity.this, R.string.cloud_new_folder_failed);
					break;
				case 300:
					AppUtils.showToast(MoveSelectActivity.this, R.string.cloud_move_failed);
					break;
				case 400:
					AppUtils.showToast(MoveSelectActivity.this, R.string.server_error);
					break;
				case 500:
					AppUtils.showToast(MoveSelectActivity.this, R.string.cloud_rename_failed);
					break;
				default:
					break;
				}
				break;
				
			}
			
			super.handleMessage(msg);
		}
	};

	@Override
	public void inputPopUpOK(String input) {
		// A null or empty name does nothing. In cloud mode with no folder opened, the new folder
		// goes under root "0".
		if (input != null && !input.isEmpty()) {
			if("yun".equals(moveType)){
				
				if(fileInfo == null){
					new CreateNewFolderThread(mHandler,uid, "0", input, "").start();
				}else{
					new CreateNewFolderThread(mHandler,uid, fileInfo.getId(), input, fileInfo.getPath()).start();
				}
			}else{
				// 如果文件夹名称已存在
				if (FileUtils.isNameExists(input, mfileCurrent)) {
					// 提示用户文件夹名字重复
					AppUtils.showToast(this, R.string.the_file_name_already_exists);
				} else {
					FileUtils.createFolder(mfileCurrent, input);
					refreshData();
					Intent intent = new Intent("com.android.hht.superapp.refreshData");
					intent.putExtra("com.android.hht.superapp.refreshData.Destination", mfileCurrent);
					sendBroadcast(intent);
					
					// 如果当前目录是顶部目录，同时通知刷新根目录
					PreferenceStore topFolder = new PreferenceStore(this, "TopFolder");
					// When the current folder is the stored top folder, the same intent is sent
					// again with the root as destination.
					if (topFolder.getString("path", "").equals(mfileCurrent)) {
						intent.putExtra("com.android.hht.superapp.refreshData.Destination", mfileRoot);
						sendBroadcast(intent);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancleBtn:
			// 提示加载框
			AppUtils.showLoading(this);
			//取消移动，返回上级目录
			if("yun".equals(moveType)){
				
				// 如果文件目录集合有大于1的目录，1是初始根目录
				if(fileInfoList != null && fileInfoList.size() > 1){
					FileInfo temp = (FileInfo) fileInfoList.get(fileInfoList.size() - 1);
					
					new YunNextFolderThread(mHandler,uid, temp.getFId(), temp.getPath()).start();
					
					LogUtils.e("当前文件的路径   =====   "+temp.getPath());
					String path = temp.getPath();
					if (!path.isEmpty()) {
						mfileName = path.substring(path.lastIndexOf("/") + 1,path.length());
					}
					fileInfoList.remove(fileInfoList.size() - 1);
					fileInfo = (FileInfo) fileInfoList.get(fileInfoList.size() - 1);
					
				}else if(fileInfoList.size() == 1){
					
					// With one entry left, it returns to the cloud root "0".
					new YunNextFolderThread(mHandler,uid,"0", "").start();
					
					mfileName = "云盘";
					fileInfoList.remove(fileInfoList.size() - 1);
					fileInfo = null;
				}else{
					finish();
				}
				
			}else{
				// In local mode, Cancel at the root closes the page. Otherwise it moves up one
				// level.
				if (mfileCurrent.equals(mfileRoot)) {
					finish();
					break;
				}
				mfileCurrent = FileUtils.getParentPath(mfileCurrent);
				// 获取文件的名字
				mfileName = FileUtils.getFileName(mfileCurrent);
			}
			
			refreshData();
			break;
		case R.id.newFolderBtn:
			// 创建新文件夹输入窗口
			if (mnewFolderWindow == null) {
				mnewFolderWindow = new InputPopWindow(this, 0);
				mnewFolderWindow.setInputPopUpOKListener(this);
			}
			mnewFolderWindow.initWindowUI("");
			mnewFolderWindow.showPopWindow();
			break;
		case R.id.moveBtn:
			if("yun".equals(moveType)){
				//如果选择的是目录
				if(fileInfo != null){
					
					// A folder being moved cannot be its own target. This case sends arg1 204 to
					// the handler instead of starting a move.
					int flag = 0;
					
					for (Object object : movingFiles) {
						FileInfo selectFileInfo = (FileInfo) object;
						//如果选择的文件id 等于了选入的目标文件夹路径
						if(selectFileInfo.getId().equals(fileInfo.getId())){
							Message mess = new Message();
							mess.arg1 = 204;
							mess.what = SUCCESS;
							mess.obj = new ArrayList(mDatas);
							mHandler.sendMessage(mess);
							flag = 1;
							return;
						}
					}
					
					if(flag == 0){
						
						// Only the first file's parent id is compared with the target.
						if(!((FileInfo)movingFiles.get(0)).getFId().equals(fileInfo.getId())){
							new MoveYunFileThread(mHandler, uid, movingFiles,fileInfo.getId()).start(); 
						}else{
							AppUtils.showToast(this, "不能移动到相同的目录");
							return;
						}
					}
				}else{
					// With no folder opened, the target is root "0". Files already in root are
					// rejected.
					if("0".equals(((FileInfo)movingFiles.get(0)).getFId())){
						AppUtils.showToast(this, "不能移动到相同的目录");
						break;
					}
					new MoveYunFileThread(mHandler, uid, movingFiles,"0").start(); 
				}
			}else{
				if (mselectFiles != null) {
					int size = mselectFiles.size();
					if (size >= 1) {
						File checkFile = null;

						String sourceDirectory = FileUtils
								.getParentPath((String) mselectFiles.get(0));
						// 如果目标路径 包含了要移动的路径 判断两个目录是不是相同
						if (mfileCurrent.contains(sourceDirectory)) {
							if (mfileCurrent.equals(sourceDirectory)) {
								AppUtils.showToast(this,
										R.string.cant_move_to_same_directory);
								break;
							}
							boolean sameDirectory = false;
							for (int i = 0; i < size; i++) {
								sameDirectory = false;
								String path = (String) mselectFiles.get(i);
								if (mfileCurrent.equals(path) || mfileCurrent.startsWith(path + "/")) {

									sameDirectory = true;
									break;
								}
							}
							if (sameDirectory) {
								// 创建提示框
								AppUtils.showToast(this, R.string.cant_move_to_parent_directory);
								return;
							}
						}
						for (int i = 0; i < size; i++) {
							checkFile = new File((String) mselectFiles.get(i));
							// 如果选的是文件夹，移动文件夹
							if (checkFile.isDirectory()) {
								// A folder of the same name is created in the target, and the
								// directory's contents are moved into it.
								FileUtils.moveDirectory(
										checkFile,
										FileUtils.createFolder(mfileCurrent,
												checkFile.getName()));
								// 如果选的是文件，移动文件
							} else {
								FileUtils.moveFile(
										checkFile,
										FileUtils.joinPath(mfileCurrent,
												checkFile.getName()));
							}
						}

						// 调用回调函数，传递选中文件夹回去
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("Intent_Move_FilesList",
								mselectFiles);
						CallbackUtils.callCallback(callbackKey,
								CallbackBundleType.CALLBACK_FILE_MOVE, bundle);
						Intent i = new Intent("com.android.hht.superapp.refreshData");
						i.putExtra("com.android.hht.superapp.refreshData.Destination", mfileCurrent);
						sendBroadcast(i);
						AppUtils.showToast(this, R.string.move_success_info);
						this.finish();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_select);
		
		// null when no user is stored.
		uid = new PreferenceStore(this, "UserInfo").getString("user_id", null);
		intent = getIntent();
		
		moveType = intent.getStringExtra("move");
		callbackKey = intent.getStringExtra("key");
		
		// In cloud mode the list arrives later through mHandler. In local mode initData must run
		// first because initView reads mfileName and mDatas.
		if("yun".equals(moveType)){
			
			initView();
			movingFiles = (List) intent.getSerializableExtra("file");
			fileInfoList = new ArrayList();
			new YunNextFolderThread(mHandler,uid,"0",  "").start();
		}else{
			mselectFiles = intent.getStringArrayListExtra("selectPaths");
			initData();
			initView();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		AppUtils.dismissLoading();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 点击条目后，判断点击的是哪个文件
		if ("yun".equals(moveType)) {
			// position indexes mDatas, which the handler or initFiles fills.
			fileInfo = (FileInfo) mDatas.get(position);

			// 只处理文件夹
			if ("folder".equals(fileInfo.getType())) {
				fileInfoList.add(fileInfo);
				// The child path is the parent path plus "/" plus the name.
				new YunNextFolderThread(mHandler, uid,
						fileInfo.getId(), fileInfo.getPath() + "/" + fileInfo.getName()).start();
				
				// 获取文件的名字
				ViewHolder vHolder = (ViewHolder) view.getTag();
				TextView fileNameTextView = (TextView) vHolder.getView(R.id.filetext);
				mfileName = fileNameTextView.getText().toString();

				// 设置当前的路径
				mfileCurrent = mfileCurrent + "/" + mfileName;

				//刷新文件
				refreshData();
			}
		} else {
			// 获取文件的名字
			ViewHolder vHolder = (ViewHolder) view.getTag();
			TextView fileNameTextView = (TextView) vHolder.getView(R.id.filetext);
			mfileName = fileNameTextView.getText().toString();

			// 设置当前的路径
			mfileCurrent = mfileCurrent + "/" + mfileName;
			//刷新文件
			refreshData();
		}
	}
	
}
