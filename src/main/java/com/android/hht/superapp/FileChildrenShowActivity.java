/*
 * Browses a directory tree that starts at the path in the "Intent_Root_Dir" extra and never goes
 * above it. initData turns the current folder into FileInfo rows with folders first, and the same
 * list backs the adapter, so reloads refill it in place and call notifyDataSetChanged. Tapping a
 * folder goes down into it, the back button goes up until it reaches the root and then finishes,
 * and tapping a file opens it. A "com.android.hht.superapp.refreshData" broadcast reloads the list
 * when its destination equals the current path. The static bar views let setTopTittleBarVisible
 * switch between the title bar and the selection bar from outside.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.FileListAdapter;
import com.android.hht.superapp.adapter.FileListAdapter.FileViewHolder;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.InputPopWindow;
import com.android.hht.superapp.view.InputPopWindow.InputPopUpOKListener;
import com.android.hht.superapp.view.ToolsView;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件目录显示的哦Activity(显示文件和文件夹)
 */
public class FileChildrenShowActivity extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, InputPopUpOKListener {

	private ListView mshowChildrenListView;
	/**
	 * The File for mCurrentPath. createNewFileShow rebuilds it after each navigation, and initData
	 * lists it.
	 */
	private File mShowFile = null;
	/**
	 * The folder now shown. It starts equal to mRootPath and is compared by exact string equality,
	 * both in the back-button check and in reFreshData.
	 */
	private String mCurrentPath = "";
	private String mRootPath = "";
	/**
	 * Folder rows come first, then file rows. This same object is handed to the adapter, so it
	 * must be cleared and refilled, never reassigned.
	 */
	private List mFileInfos = new ArrayList();
	private FileListAdapter mAdapter;
	private TextView mTittleView;
	private List mFiles = new ArrayList();
	/**
	 * These views are static so the static setTopTittleBarVisible can switch the title and
	 * selection bars from outside. They hold the views from the most recent initView call until
	 * that activity is destroyed.
	 */
	public static RelativeLayout mTittleShowLayout = null;
	public static RelativeLayout mSelectLayout = null;
	public static TextView mCancelTv;
	public static TextView mAllTv;
	public static TextView mSelectNumTv;
	public static ToolsView mToolsView = null;

	/**
	 * Created again by initPopup on each "more" click. The newCreate, search and download handlers
	 * dismiss it, so they rely on it already existing.
	 */
	PopupWindow moreWindow;
	private InputPopWindow newWindow;// 新建文件夹
	private FileInfo mFileInfo = null;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_children_show);

		// The extra must be present, because new File(null) throws a NullPointerException.
		mCurrentPath = getIntent().getStringExtra("Intent_Root_Dir");
		mRootPath = mCurrentPath;
		mShowFile = new File(mCurrentPath);
		initView();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts flagged as Translation are ignored. The others reload only if the
				// destination matches the current path.
				boolean translation = intent.getBooleanExtra(
						"com.android.hht.superapp.Translation", false);
				if (!translation) {
					String destination = intent
							.getStringExtra("com.android.hht.superapp.refreshData.Destination");
					reFreshData(destination);
				}
			}
		};

		IntentFilter filter = new IntentFilter("com.android.hht.superapp.refreshData");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {

		// 当界面销毁时注销文件剪切/粘贴回调
		CallbackUtils.unRegisterCallback(getClass().getName(),
				CallbackBundleType.CALLBACK_FILE_MOVE);
		unregisterReceiver(mReceiver);
		// The statics are cleared only if they still hold this instance's views. Destroying an
		// older screen therefore does not wipe out views that a newer instance installed.
		if (mTittleShowLayout != null && mTittleShowLayout.getContext() == this) {
			mTittleShowLayout = null;
			mSelectLayout = null;
			mCancelTv = null;
			mAllTv = null;
			mSelectNumTv = null;
			mToolsView = null;
		}
		super.onDestroy();

	}

	/**
	 * Called after mCurrentPath changes. reFreshData is passed mCurrentPath itself, so its path
	 * check always passes and the list always reloads.
	 */
	private void createNewFileShow() {
		mShowFile = new File(mCurrentPath);
		reFreshData(mCurrentPath);
		mTittleView.setText(mShowFile.getName());
	}

	private void initView() {
		mTittleShowLayout = (RelativeLayout) findViewById(R.id.tittle_show_layout);
		mSelectLayout = (RelativeLayout) findViewById(R.id.select_layout);
		mToolsView = (ToolsView) findViewById(R.id.tools_view);
		mshowChildrenListView = (ListView) findViewById(R.id.show_children_listview);
		mTittleView = (TextView) findViewById(R.id.title);
		TextView more = (TextView) findViewById(R.id.more_tv);
		Button btn_back = (Button) findViewById(R.id.back_btn);
		mCancelTv = (TextView) findViewById(R.id.cancel_tv);
		mAllTv = (TextView) findViewById(R.id.all_select_tv);
		mSelectNumTv = (TextView) findViewById(R.id.select_num_tv);

		more.setBackgroundResource(R.drawable.primary_icon);
		more.setVisibility(View.INVISIBLE);
		more.setOnClickListener(this);
		mshowChildrenListView.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
		mAllTv.setOnClickListener(this);

		// Must run before the adapter is built, because the adapter receives mFileInfos already
		// filled.
		initData();

		mAdapter = new FileListAdapter(this, mFileInfos, true, false, mshowChildrenListView);

		mshowChildrenListView.setAdapter(mAdapter);
		mTittleView.setText(mShowFile.getName());
		mSelectLayout.setVisibility(View.INVISIBLE);
		mToolsView.setVisibility(View.GONE);
	}

	/**
	 * Directories go straight into mFileInfos, while files are buffered in temp and appended at
	 * the end. For example, [a.txt, dir1, b.png] becomes [dir1, a.txt, b.png], and each group
	 * keeps the order of mFiles.
	 */
	private void initData() {
		mFileInfos.clear();
		FileUtils.listFiles(mShowFile, mFiles);
		List temp = new ArrayList<FileInfo>();
		for (File f : (List<File>) mFiles) {
			if (f.isDirectory()) {
				mFileInfo = new FileInfo(R.drawable.file_folder, f.getName(),
						null, f.getPath(), f.lastModified());
				mFileInfo.setisFolder(true);
				mFileInfos.add(mFileInfo);
			} else {
				int res = FileUtils.getFileIcon(f.getName(), false);
				String thumbnailpath = FileUtils.getThumbnailPath(f);
				mFileInfo = new FileInfo(res, f.getName(), thumbnailpath,
						f.getPath(), f.lastModified());
				temp.add(mFileInfo);
			}
		}
		mFileInfos.addAll(temp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// At the root the screen closes. Otherwise mCurrentPath becomes
			// FileUtils.getParentPath's result and the list reloads.
			if (mRootPath.equals(mCurrentPath)) {
				finish();
			} else {
				mCurrentPath = FileUtils.getParentPath(mCurrentPath);
				createNewFileShow();
			}
			break;
		case R.id.more_tv:
			initPopup();
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.tittle_show_layout);
			moreWindow.showAsDropDown(relativeLayout, 0, 0);
			break;
		case R.id.cancel_tv:
			// Clears every check, restores the title bar, hides the selection bar and tools, and
			// resets the select-all label.
			mAdapter.setZeroOrAllSelect(false);
			mTittleShowLayout.setVisibility(View.VISIBLE);
			mSelectLayout.setVisibility(View.INVISIBLE);
			mToolsView.setVisibility(View.GONE);
			mAllTv.setText(R.string.file_operation_all_select);
			break;
		case R.id.all_select_tv:
			// The branch depends on the label's current text. Once set to the cancel string, the
			// label no longer matches, so the next tap takes the deselect branch.
			if ("全选".equals(mAllTv.getText().toString())) {
				mAdapter.setZeroOrAllSelect(true);
				mAllTv.setText(R.string.file_operation_all_select_cancel);
			} else {
				mAdapter.setZeroOrAllSelect(false);
				mAllTv.setText(R.string.file_operation_all_select);
			}
			break;
		case R.id.newCreate:
			moreWindow.dismiss();

			// The input window is built once, then reused with its text reset to empty on each
			// show.
			if (newWindow == null) {
				newWindow = new InputPopWindow(this, 0);
				newWindow.setInputPopUpOKListener(this);

			}
			newWindow.initWindowUI("");
			newWindow.showPopWindow();
			break;
		case R.id.search_file:
			moreWindow.dismiss();
			Intent search = new Intent(this, SearchActivity.class);
			// The search screen gets the current folder as the directory to search.
			search.putExtra("selector", "native");
			search.putExtra(
					"com.android.hht.superapp.SearchActivity.SearchDirPath",
					mCurrentPath);
			startActivity(search);
			break;

		case R.id.download_file:
			Intent download = new Intent(this, DownloadListActivity.class);
			download.putExtra("download", "download");
			startActivity(download);
			moreWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mFileInfos directly, because the adapter is backed by the same
		// list.
		mFileInfo = (FileInfo) mFileInfos.get(position);

		if (mFileInfo != null) {
			// While any item is checked, a tap toggles that row's checkbox through the
			// FileViewHolder the adapter stored as the view tag, instead of opening the item.
			if (mAdapter.getCheckNum() != 0) {
				FileViewHolder viewHolder = (FileViewHolder) view.getTag();
				if (mFileInfo.getChecked()) {
					viewHolder.checkBox.setChecked(false);
				} else {
					viewHolder.checkBox.setChecked(true);
				}
			} else {
				if (mFileInfo.getisFolder()) {
					mCurrentPath = mFileInfo.getPath();
					createNewFileShow();
				} else {
					String filePath = mFileInfo.getPath();
					if (FileUtils.isImageFile(filePath)) {
						openImageFile(filePath);
					} else {
						// The MIME type comes from the file extension, and it is null when the map
						// does not know the extension. Any failure to start a viewer shows a
						// toast.
						String type = FileUtils.getFileExtension(filePath);
						MimeTypeMap map = MimeTypeMap.getSingleton();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setDataAndType(Uri.fromFile(new File(filePath)),
								map.getMimeTypeFromExtension(type));
						try {
							startActivity(i);
						} catch (Exception e) {
							AppUtils.showToast(
									FileChildrenShowActivity.this,
									R.string.file_open_failed);
						}
					}
				}

			}
		}
	}

	/**
	 * Opens the single image as a one-element list at index 0, with deletion turned off.
	 */
	private void openImageFile(String filePath) {
		List<String> list = new ArrayList<String>();
		list.add(filePath);
		Intent intent = new Intent(this, PictureShowActivity.class);
		intent.putExtra("pic_current_index", 0);
		intent.putStringArrayListExtra("pic_path_list",
				(ArrayList<String>) list);
		intent.putExtra("pic_need_delete", false);
		startActivity(intent);
	}

	private void initPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.file_more_window, null);
		// A full-screen, focusable popup. A background drawable is set so that touches outside the
		// popup and the back key can dismiss it.
		moreWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		moreWindow.setBackgroundDrawable(new BitmapDrawable());
		moreWindow.setFocusable(true);
		moreWindow.setOutsideTouchable(true);
		TextView newCreate = (TextView) view.findViewById(R.id.newCreate);
		TextView searchFile = (TextView) view.findViewById(R.id.search_file);
		TextView downLoad = (TextView) view.findViewById(R.id.download_file);
		newCreate.setOnClickListener(this);
		searchFile.setOnClickListener(this);
		downLoad.setOnClickListener(this);
		// Tapping the popup's blank area dismisses it.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				moreWindow.dismiss();

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An inner folder screen may have taken and then released the shared static views.
		mTittleShowLayout = (RelativeLayout) findViewById(R.id.tittle_show_layout);
		mSelectLayout = (RelativeLayout) findViewById(R.id.select_layout);
		mToolsView = (ToolsView) findViewById(R.id.tools_view);
		mCancelTv = (TextView) findViewById(R.id.cancel_tv);
		mAllTv = (TextView) findViewById(R.id.all_select_tv);
		mSelectNumTv = (TextView) findViewById(R.id.select_num_tv);
	}

	/**
	 * Reloads only when path names the folder being shown, then refreshes the rows and resets the
	 * adapter's title state.
	 */
	final void reFreshData(String path) {
		if (mCurrentPath.equals(path)) {
			initData();
			mAdapter.notifyDataSetChanged();		
			mAdapter.ResetTitle();
		}
	}

	/**
	 * Requires the static views to be set by a live instance, because they are null after
	 * onDestroy clears them. The isShown checks skip setVisibility when a bar is already in the
	 * requested state.
	 */
	public static void setTopTittleBarVisible(boolean visible) {
		if (visible) {
			if (!mTittleShowLayout.isShown()) {
				mTittleShowLayout.setVisibility(View.VISIBLE);
			}

			if (mSelectLayout.isShown()) {
				mSelectLayout.setVisibility(View.INVISIBLE);
			}

		} else {
			if (mTittleShowLayout.isShown()) {
				mTittleShowLayout.setVisibility(View.INVISIBLE);
			}
			if (!mSelectLayout.isShown()) {
				mSelectLayout.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public void inputPopUpOK(String text) {

		// An existing name only produces a toast. Otherwise the folder is created and the list
		// reloads.
		if (FileUtils.isNameTaken(text, mCurrentPath)) {
			AppUtils.showToast(
					FileChildrenShowActivity.this,
					R.string.file_input_name_already_exists);
		} else {
			FileUtils.createFolder(mCurrentPath, text);
			AppUtils.showToast(FileChildrenShowActivity.this,
					R.string.new_success);
			initData();
			mAdapter.notifyDataSetChanged();

			PreferenceStore store = new PreferenceStore(
					FileChildrenShowActivity.this, "TopFolder");
			String topPath = store.getString("path", "");
			// When the current folder is the stored "TopFolder" path, the broadcast makes other
			// screens showing that path reload. This activity's own receiver also matches and
			// reloads once more.
			if (topPath.equals(mCurrentPath)) {
				Intent intent = new Intent("com.android.hht.superapp.refreshData");
				intent.putExtra(
						"com.android.hht.superapp.refreshData.Destination",
						topPath);
				sendBroadcast(intent);
			}
		}

	}

}
