/*
 * Searches for files either on local storage or in the user's cloud space and lists the hits. The
 * mode comes from the "selector" Intent extra, which is read on every search. Local mode scans a
 * directory on a plain background thread and builds rows in showSearchResult. Cloud mode hands the
 * keyword to SearchAsyncTask, and tapping a cloud folder starts YunAsyncTask. Both tasks write
 * into this activity's mDatas, nativeAdapter and showLV, so the list is refilled in place and an
 * adapter is created only when none exists. onCreate sets mIntent and mDatas before initView wires
 * the search triggers that read them.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.FileListAdapter;
import com.android.hht.superapp.adapter.FileListAdapter.FileViewHolder;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.view.ClearEditText;
import com.android.hht.superapp.view.ToolsView;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 搜索Activitiy.
 *
 */
public class SearchActivity extends RootActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * 启动SearchActivity需要传递的Key.<br />
	 * 需要搜索的文件路径.
	 */
	public static final String SEARCH_DIR_PATH = "com.android.hht.superapp.SearchActivity.SearchDirPath";
	/*判断是否包含‘selector’参数，没有为yun**/
	private static final String SEARCH_TYPE_NATIVE = "native";
	/**
	 * Intent extra key read on every search and item tap; only the value "native" selects the
	 * local scan, so a missing extra or any other value means cloud search.
	 */
	private static final String SEARCH_TYPE_FLAG = "selector";
	private static final String SEARCH_TYPE_CLOUND = "yun";
	/**
	 * These views are static, so they refer to the views of the most recently created
	 * SearchActivity; initView assigns them and research() resets their visibility.
	 */
	public static RelativeLayout mSearchLayout = null;
	public static RelativeLayout mSelectNumLayout = null;
	public static ToolsView mToolsView = null;
	public  static TextView mAllSelect;
	public  static TextView mShowSelectNum;
	// 编辑框
	private ClearEditText searchEdit;

	/**
	 * User id loaded in onCreate from the "UserInfo" preferences, null when none is stored; the
	 * cloud search task and the folder-children task both send it with their requests.
	 */
	public static String uid;
	// 文件适配器
	FileListAdapter nativeAdapter;
	// 文件列表
	ListView showLV;
	// 数据list
	List mDatas = null;
	public static String mSearchText;
	private String searchDirPath = null;
	Intent mIntent = null;
	/**
	 * 初始化UI组件.
	 */
	private void initView() {
		AppUtils.setupWindow(this);

		mSearchLayout = (RelativeLayout) findViewById(R.id.id_search_layout);
		mSelectNumLayout=(RelativeLayout) findViewById(R.id.id_select_layout);
		mToolsView = (ToolsView) findViewById(R.id.id_open_tools);
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.id_header_back);
		// 搜索按钮
		TextView searchBtn = (TextView) findViewById(R.id.id_search);

		// 文件列表
		showLV = (ListView) findViewById(R.id.id_show_lv);
		showLV.setOnItemClickListener(this);
		mAllSelect=(TextView)findViewById(R.id.id_all_select);
		mShowSelectNum=(TextView)findViewById(R.id.id_selectItem_number);
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		findViewById(R.id.id_research).setOnClickListener(this);
		mAllSelect.setOnClickListener(this);
		

		// 搜索框
		searchEdit = (ClearEditText) findViewById(R.id.id_search_edit);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard to open right away so typing can start without tapping
		// the box.
		imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search key makes the same mode choice as the search button.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					AppUtils.hideSoftInput(SearchActivity.this);
					if(SEARCH_TYPE_NATIVE.equals(mIntent.getStringExtra(SEARCH_TYPE_FLAG))){
						searchFile();	
					}else{
						searchYunFile();
					}
					
				}
				return false;
			}
			
		});
	}
	

	/**
	 * 文件全盘搜索.<br /> 
	 * 底层直接扫描文件系统所有文件，并和输入值进行匹配
	 */
	 final void searchFile() {
		 // An empty keyword only shows a toast. Otherwise the scan starts at the directory passed
		 // in SEARCH_DIR_PATH, or at the storage root from AppUtils when that extra is missing or
		 // empty.
		 String text=searchEdit.getText().toString();
		if(text!=null && !text.isEmpty()){
			final List<File> searchResult=new ArrayList<File>();
			final File searchDir;
			if(TextUtils.isEmpty(searchDirPath)){
				searchDir=new File(AppUtils.getStoragePath());
			}else{
				searchDir=new File(searchDirPath);
			}
			// The scan runs on its own thread, so a large storage volume does not block the UI
			// thread. The checks below then run on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.searchFiles("1", searchDir,text,searchResult);
					// Building rows touches mDatas and the adapter, so that work is posted back to
					// the UI thread; an empty result leaves the old rows in place and only shows a
					// toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(searchResult.isEmpty()){
								AppUtils.showToast(SearchActivity.this, R.string.no_search_result);
							}else{
								showSearchResult(searchResult);
							}
						}
					});
				}
			}).start();
		}else{
			AppUtils.showToast(this, R.string.search_no_key);
		}
	}

	 final void searchYunFile(){
		// Every space is stripped before searching, so "math notes" is sent as "mathnotes", and a
		// keyword of only spaces counts as empty.
		String text=searchEdit.getText().toString().replace(" ", "");
		mSearchText=text;
		if(!TextUtils.isEmpty(text)){
		 // The thread-pool executor lets this task run alongside other AsyncTasks instead of
		 // queueing behind them on the default serial executor.
		 new SearchAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
		}else{
			AppUtils.showToast(this, R.string.search_no_key);
		}
	}
	/**
	 * 在主线程更新UI 显示搜索结果.
	 */
	private void showSearchResult(List<File> searchResult) {
		// Folders are added to mDatas during the loop and files are collected separately, then
		// appended, so folders come first: hits [a.txt, dir1, b.mp3] list as dir1, a.txt, b.mp3.
		mDatas.clear();
		List list=new ArrayList<FileInfo>();
		for(File file : searchResult){
			if(file.isDirectory()){
				FileInfo folder=new FileInfo(R.drawable.ic_folder,file.getName(),
						FileUtils.getFileSize(file), file.getPath(),file.lastModified());
				folder.setisFolder(true);
				mDatas.add(folder);
			}else{
				String name=file.getName();
				int nResId = FileUtils.getFileIconResId(name, false);
				FileInfo info=new FileInfo(nResId,name,
						FileUtils.getFileSize(file), file.getPath(),file.lastModified());
				 list.add(info);
			}
		}
		mDatas.addAll(list);
		// The first result creates the adapter over mDatas; later results only notify it, because
		// mDatas was refilled in place.
		if(nativeAdapter==null){

			nativeAdapter=new FileListAdapter(this, mDatas, true,true,showLV);
			showLV.setAdapter(nativeAdapter);
		}else{
			nativeAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_header_back:
			finish();
			break;
		case R.id.id_search:
			if(SEARCH_TYPE_NATIVE.equals(mIntent.getStringExtra(SEARCH_TYPE_FLAG))){
				searchFile();
			}else{
				searchYunFile();
			}
			break;
		case R.id.id_research:
			research();
			break;
		case R.id.id_all_select:
		
			// The label shows the next action: while it reads all_select_yes a tap checks every
			// row and switches the label to all_select_no, and the next tap clears all checks.
			String text=mAllSelect.getText().toString();
			if(getResources().getString(R.string.all_select_yes).equals(text)){
				nativeAdapter.setZeroOrAllSelect(true);
				mAllSelect.setText(R.string.all_select_no);
			}else{
				nativeAdapter.setZeroOrAllSelect(false);
				mAllSelect.setText(R.string.all_select_yes);
			}
			break;
			default:
		 break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		uid=new PreferenceStore(this, "UserInfo").getString("user_id", null);
		mIntent = getIntent();
		searchDirPath = mIntent.getStringExtra(SEARCH_DIR_PATH);
		/**一定不要忘记初始化数据 **/
		mDatas = new ArrayList();
		initView();	
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes mDatas directly, matching the adapter built over that list.
		FileInfo info=(FileInfo)mDatas.get(position);
		if(info!=null){
		if(SEARCH_TYPE_NATIVE.equals(mIntent.getStringExtra(SEARCH_TYPE_FLAG))){
			// While any row is checked the list is in selection mode, and a tap flips the row's
			// check box through its view holder instead of opening the entry.
			if(nativeAdapter.getCheckNum()!=0){
				FileViewHolder fileholder=(FileViewHolder)view.getTag();
				if(info.getChecked()){
					fileholder.checkBox.setChecked(false);
				}else{
					fileholder.checkBox.setChecked(true);
				}
			}else{
		    if (info.getisFolder()) {
				Intent i = new Intent(this, FileChildrenShowActivity.class);
				i.putExtra("Intent_Root_Dir", info.getPath());
				startActivity(i);
			} else {
				// 1、获取文件后缀名
				String path = info.getPath();
				// The MIME type is looked up from the extension that FileUtils returns; an
				// extension MimeTypeMap does not know gives a null type.
				String type = FileUtils.getFileExtension(path);
				// 2、获取文件Mime信息
				MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
				// 3、打开文件意图
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 4、添加文件意图
				i.setDataAndType(Uri.fromFile(new File(info.getPath())),
						mimeMap.getMimeTypeFromExtension(type));
				try {
					// When no installed app can handle the view intent, startActivity throws and a
					// toast reports the type as unsupported.
					startActivity(i);
				} catch (Exception e) {
					AppUtils.showToast(this, R.string.is_not_support);
				}
			}
			}
		}else{
			// In cloud mode the type field decides: an entry typed "folder", or with no type,
			// loads its children through YunAsyncTask using uid and the entry's id; any other type
			// is opened with a view intent built from the entry's name.
			String path=info.getName();
			String type = FileUtils.getFileExtension(path);
			if ((!"folder".equals(info.getType())) && info.getType() != null) {
				// 2、获取文件Mime信息
				MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
				// 3、打开文件意图
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 4、添加文件意图
				i.setDataAndType(Uri.fromFile(new File(info.getName())),
						mimeMap.getMimeTypeFromExtension(type));
				try {
					startActivity(i);
				} catch (Exception e) {
					AppUtils.showToast(this, R.string.is_not_support);
				}
			}else{	//获取cloud文件夹的子目录
				new YunAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid,info.getId());
			}
		}
	}
	}

	/**
	 * Clears any selection and restores the search bar, then reruns the search in the current mode
	 * with the keyword still in the box.
	 */
	public void research() {
		mAllSelect.setText(R.string.all_select_yes);
		mSearchLayout.setVisibility(View.VISIBLE);
		mSelectNumLayout.setVisibility(View.GONE);
		mToolsView.setVisibility(View.GONE);
		// Resets the checked count that onItemClick uses to decide whether the list is in
		// selection mode.
		nativeAdapter.resetCheckedNum();
		if(SEARCH_TYPE_NATIVE.equals(mIntent.getStringExtra(SEARCH_TYPE_FLAG))){
			searchFile();
		}else{
			searchYunFile();
		}
	}
	
}
