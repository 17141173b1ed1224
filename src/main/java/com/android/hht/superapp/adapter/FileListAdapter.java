/*
 * Backs a selectable file list for local folders, local search results and cloud search results,
 * keeping each FileInfo's checked flag and the checkNum count in step and reflecting them in the
 * static title and tool bars of FileFragment, FileChildrenShowActivity or SearchActivity. Tool bar
 * clicks come in through toolsClickListener and branch on mYunpan. Local move, rename and delete
 * work on files directly and broadcast a refresh when the stored top folder is affected. Cloud
 * rename and delete run on threads that report to mHandler, which then searches again, and cloud
 * downloads are resolved by DownloadAsyncTask before they are queued. Move results come back
 * through the callback registered under the activity's class name.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.hht.superapp.FileChildrenShowActivity;
import com.android.hht.superapp.MoveSelectActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.SearchActivity;
import com.android.hht.superapp.SendtoPCActivity;
import com.android.hht.superapp.SuperActivity;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.fragment.FileFragment;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.thread.DeleteYunFileThread;
import com.android.hht.superapp.thread.RenameYunFileThread;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superapp.view.AsyncTextView;
import com.android.hht.superapp.view.InputPopWindow;
import com.android.hht.superapp.view.InputPopWindow.InputPopUpOKListener;
import com.android.hht.superapp.view.ToolsView.ToolsClickListener;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.dialog.ConfirmDialogBuilder;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 本地磁盘所有目录，文件列表
 */
public class FileListAdapter extends BaseAdapter implements UIHandlerContants,
		InputPopUpOKListener, ToolsClickListener, ConfirmListener

{
	public final static String TAG = "FileListAdapter";

	private LayoutInflater inflater;

	/**
	 * Raw list of FileInfo entries shown by the adapter; every method casts elements to FileInfo,
	 * and removals, search refreshes and selection changes all mutate this same list in place.
	 */
	protected List mDatas;

	Context mContext;

	/**
	 * Count of checked entries, kept in step with each FileInfo's checked flag by the row checkbox
	 * listener and setZeroOrAllSelect; updateTitle clamps it at zero before showing it.
	 */
	public int checkNum;

	/**
	 * When true, rename, delete and the main tool act on cloud entries through network threads and
	 * SearchActivity.uid instead of on local files; only the three-argument constructor sets it.
	 */
	private boolean mYunpan = false;

	/**
	 * Together with mIsSearch this picks which screen's static views are driven: neither set means
	 * FileFragment, children only means FileChildrenShowActivity, and both set means
	 * SearchActivity.
	 */
	boolean mIsChildren = false;

	boolean mIsSearch = false;

	// 文件名称布局参数
	private LayoutParams filenameParams = null;

	/**
	 * Shared by all rows: filenameParams is taken from the first inflated row's name view, while
	 * foldernameParams is built once to center a folder name vertically between icon and checkbox;
	 * getView swaps between them per row.
	 */
	private LayoutParams foldernameParams = null;

	/**
	 * 重命名文件显示对话框
	 */
	private InputPopWindow mRenameWindow = null;

	/**
	 * Activity class name, used both to register mCallbackBundle for move results and as the 'key'
	 * extra given to MoveSelectActivity, so the move result can find this adapter's callback.
	 */
	private String callbackKey = null;

	/**
	 * Pixel text size for the top folder's child labels, read from resources only by the
	 * five-argument constructor and left at 0 by the other.
	 */
	private float nameSizeTopChildren = 0;

	/**
	 * Icon sizes in dip; the five-argument constructor converts them to pixels into mIconSize and
	 * mTopItemIconSize.
	 */
	private static final int COMMON_ICON_SIZE = 34;// 单位dip
	private final static int TOP_ITEM_ICON_SIZE = 48;
	/**
	 * Passed straight to setMaxWidth, which takes pixels, so unlike the icon sizes this value is
	 * not converted from dip.
	 */
	private final static int TOPITEM_MAXWIDTH = 200;

	/**
	 * Set false by the scroll listener while the list is touched or flung, so getView skips
	 * thumbnail loads until scrolling stops.
	 */
	boolean mCanLoad = true;
	/**
	 * Visible range recorded by onScroll; both stay -1 until the first onScroll with items, and
	 * onScrollStateChanged does nothing before then.
	 */
	int mFirstIndex = -1;
	int mEndIndex = -1;
	/**
	 * Thumbnail loader used both by getView for pictures and by the scroll listener when scrolling
	 * stops.
	 */
	ImageLoader2 mDownThread = null;
	// 图标尺寸
	int mIconSize = 0;
	private int mTopItemIconSize = 0;
	
	/**
	 * Cloud-search constructor: marks the adapter as child and search so all title updates go to
	 * SearchActivity, and switches the search tool bar to its cloud layout. It installs no scroll
	 * listener and computes no icon sizes, so mIconSize stays 0 when getView loads thumbnails.
	 */
	public FileListAdapter(Activity context, List datas, boolean yunpan) {
		this.mContext = context;
		this.mDatas = datas;
		this.mYunpan = yunpan;

		callbackKey = context.getClass().getName();

		// Registers the move callback under the activity class name; moveFile sends the same key
		// so the move result reaches mCallbackBundle.
		CallbackUtils.registerCallback(callbackKey,
				CallbackBundleType.CALLBACK_FILE_MOVE, mCallbackBundle);

		mIsChildren = true;
		mIsSearch = true;

		inflater = LayoutInflater.from(mContext);
		
		mDownThread = new ImageLoader2();
		
		// SearchActivity.mToolsView must already exist; from here on its tool clicks are routed to
		// toolsClickListener.
		SearchActivity.mToolsView.setToolsClickListener(this);
		SearchActivity.mToolsView.cloudView();
		// Only this constructor sets downloadManager, which DownloadAsyncTask needs to queue
		// downloads.
		downloadManager = DownloadService.getDownloadManager(context);
	}

	/**
	 * 用于搜索和文件夹内部的文件列表的显示
	 */
	public FileListAdapter(Activity context, List sons, boolean isChildren,
			boolean isSearch, ListView lv) {
		// Local-file constructor for the root list, folder contents and search results; mYunpan
		// stays false and downloadManager is never set here.
		this.mContext = context;
		this.mDatas = sons;

		inflater = LayoutInflater.from(mContext);

		callbackKey = context.getClass().getName();

		CallbackUtils.registerCallback(callbackKey,
				CallbackBundleType.CALLBACK_FILE_MOVE, mCallbackBundle);

		mIsChildren = isChildren;
		mIsSearch = isSearch;

		nameSizeTopChildren = mContext.getResources().getDimension(
				R.dimen.hint_text_size);

		// Only a children adapter in search mode wires SearchActivity's tool bar; the other two
		// cases both use FileChildrenShowActivity's tool bar in its local layout.
		if (!isChildren) {
			FileChildrenShowActivity.mToolsView.nativeView();
			FileChildrenShowActivity.mToolsView.setToolsClickListener(this);
		} else {
			if (!isSearch) {
				FileChildrenShowActivity.mToolsView.nativeView();
				FileChildrenShowActivity.mToolsView.setToolsClickListener(this);
			} else {
				SearchActivity.mToolsView.nativeView();
				SearchActivity.mToolsView.setToolsClickListener(this);
			}
		}
		
		mTopItemIconSize = AppUtils.dpToPx(mContext, TOP_ITEM_ICON_SIZE);
		mIconSize = AppUtils.dpToPx(mContext, COMMON_ICON_SIZE);
		
		mDownThread = new ImageLoader2();		

		// lv must be non-null; the listener records the visible range that is used to load
		// thumbnails once scrolling stops.
		initListViewScrollListener(lv);
	}
	DownloadManager downloadManager ;

	/**
	 * 文件列表项视图
	 */
	public class FileViewHolder {
		public CheckBox checkBox; // 选择框

		ImageView fileIcon; // 文件（文件夹）图标

		TextView nameText; // 文件（文件夹）名称

		TextView sizeText; // 文件大小

		final FileListAdapter adapter;
		public FileViewHolder(FileListAdapter adapter) {

			this.adapter = adapter;
		}
	}

	// 下载文件列表
	class DownloadAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Maps a cloud folder id to the local directory created for it, so a file whose parent id
		 * matches is saved inside that directory.
		 */
		Map addressMap = new HashMap();
		/**
		 * Result handed to onPostExecute: set true when a folder listing or a single file is
		 * handled and cleared by errors or empty folders, so later items can overwrite what
		 * earlier ones set.
		 */
		Boolean flag = false;
		/**
		 * Pending downloads filled on the background thread and read on the UI thread in
		 * onPostExecute, after doInBackground has returned.
		 */
		private ArrayList mDownloadInfoList = new ArrayList();
		final FileListAdapter adapter;
		final List mFiles;

		class DownloadInfo {
			public String url;
			public String fileName;
			public String target;
			final DownloadAsyncTask task;

			public DownloadInfo(final DownloadAsyncTask task,String url,String fileName,String target) {
				this.task = task;
				this.url = url;
				this.fileName = fileName;
				this.target = target;
			}
		}

		DownloadAsyncTask(FileListAdapter adapter) {

			this.adapter = adapter;
			// Copies the adapter's list so the background loop keeps a fixed set of entries even
			// if mDatas changes on the UI thread; the FileInfo objects themselves are shared.
			this.mFiles = new ArrayList(adapter.mDatas);
		}

		/**
		 * Accepts a path only if its canonical form is the download folder or lies beneath it. The
		 * separator is appended before the prefix test, so with root "/a/b" the path "/a/b/c"
		 * passes, "/a/bc" fails, and "/a/b/../x" becomes "/a/x" and fails. If canonicalisation
		 * throws, the path is rejected.
		 */
		private boolean isInsideRootDir(String path) {
			try {
				String root = new File(AppUtils.getDownloadPath()).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				String prefix = root.endsWith(File.separator) ? root : root + File.separator;
				return target.equals(root) || target.startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// params[0] is the user id passed by toolsClickListener; each checked entry is either
			// expanded as a folder through HttpDao or queued as a single file.
			for (int i = 0; i < mFiles.size(); i++) {
				if (!((FileInfo) mFiles.get(i)).getChecked()) {
					continue;
				}
				FileInfo fileInfo = (FileInfo) mFiles.get(i);
				if ("folder".equals(fileInfo.getType())) {

					// The map carries 'folder' and 'file' lists for the tree below the checked
					// folder; a null or empty map makes this entry contribute nothing and leaves
					// flag unchanged.
					Map fileMap = HttpDao.getFiles(params[0],
							fileInfo.getId());

					if (fileMap != null && fileMap.size() > 0) {

						List folderInfosList = (List) fileMap.get("folder");
						flag = true;
						for (FileInfo info : (List<FileInfo>) folderInfosList) {

							String folderPath = HttpDao
									.getFullPath(info.getId());
							// The local directory is the checked folder's name followed by the
							// server path of the subfolder, placed under the download root; for
							// example, folder 'A' with a full path of '/B' gives the download path
							// plus 'A/B'.
							String name = fileInfo.getName() + folderPath;

							String target = AppUtils.getDownloadPath()
									+ name;
							// A directory that falls outside the download root after
							// canonicalisation is neither created nor mapped.
							if (!isInsideRootDir(target)) {
								continue;
							}
							File file = new File(target);
							if (!file.exists()) {
								file.mkdirs();
							}
							addressMap.put(info.getId(), target);
						}

						List fileInfosList = (List) fileMap.get("file");
						// A folder with no files counts as a failure only when nothing has been
						// queued yet, even when its subfolders were created.
						if (fileInfosList.size() <= 0) {
							LogUtils.e("下载列表里没有文件可以下载");
							flag = !mDownloadInfoList.isEmpty();
						} else {
							// Each file's parent id is looked up in addressMap; a file whose
							// parent was not mapped goes directly into a directory named after the
							// checked folder.
							for (FileInfo info : (List<FileInfo>) fileInfosList) {
								try {
									String targetPath = null;
									// A linear scan over the map keys; since ids are keys, at most
									// one can match the file's parent id.
									for (Iterator it = addressMap.keySet()
											.iterator(); it.hasNext();) {
										String key = (String) it.next();

										if (key.equals(info.getFId())) {
											targetPath = (String) addressMap
													.get(key);
										}
									}
									if (targetPath == null) {
										targetPath = AppUtils
												.getDownloadPath()
												+ fileInfo.getName();
									}

									// The file path is built from the mapped directory and the
									// server file name, then checked against the root again
									// because the name itself could contain path segments.
									String fileTarget = targetPath + "/" + info.getName();
									if (!isInsideRootDir(fileTarget)) {
										continue;
									}

									// Resolved per file on the background thread; an exception
									// sets flag to false for the task, but the loop goes on with
									// the next file.
									String downloadaddress = HttpDao
											.getDownloadaddress(info.getId());

									DownloadInfo downloadInfo=new DownloadInfo(this,downloadaddress,info.getName(),
																				fileTarget);
																				
									mDownloadInfoList.add(downloadInfo);

									
								} catch (JSONException e) {
									flag = false;
									e.printStackTrace();
								} catch (Exception e) {
									flag = false;
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					try {
						// A single checked file is downloaded directly into the download folder,
						// using its own name.
						String target = AppUtils.getDownloadPath() + fileInfo.getName();
						if (!isInsideRootDir(target)) {
							continue;
						}
						// A single file resolved without errors sets flag to true even if an
						// earlier item failed.
						String downloadaddress = HttpDao.getDownloadaddress(fileInfo
																						.getId());
						DownloadInfo downloadInfo=new DownloadInfo(this,downloadaddress,fileInfo.getName(),
																					target);
						mDownloadInfoList.add(downloadInfo);
						flag = true;
					} catch (JSONException e) {
						flag = false;
						e.printStackTrace();
					} catch (Exception e) {
						flag = false;
						e.printStackTrace();
					}
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Runs on the UI thread: shows the started toast, then hands each queued entry to the
			// download manager; if one entry fails, the error is printed and the rest are still
			// queued.
			if (result) {
				AppUtils.showToast(adapter.mContext, R.string.file_download_started);
				for(int i=0;i<mDownloadInfoList.size();i++){
					DownloadInfo info=(DownloadInfo) mDownloadInfoList.get(i);
					try {
						adapter.downloadManager.addNewDownload(info.url, info.fileName, info.target, true, false, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Shown both when nothing could be queued and when the last folder or file
				// processed failed.
				AppUtils.showToast(adapter.mContext, R.string.file_download_select_none);
			}
		}

	}

	// 云盘文件搜索
	class SearchAsyncTask extends AsyncTask<String, Void, List> {
		/**
		 * Filled in the background from the search response; folderInfosList ends up holding
		 * folders first and files after them.
		 */
		Map searchMap = null;
		List folderInfosList = null;
		List fileInfosList = null;
		final FileListAdapter adapter;

		SearchAsyncTask(FileListAdapter adapter) {

			this.adapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			AppUtils.showProgress(adapter.mContext);
		}

		@Override
		protected List doInBackground(String... params) {
			// params are the uid and search text from SearchActivity; each folder is given the
			// folder icon and each file a type icon chosen from its name.
			searchMap = HttpDao.searchByKey(params[0], params[1]);

			folderInfosList = (List) searchMap.get("folder");

			if (folderInfosList != null && folderInfosList.size() > 0) {
				for (FileInfo info : (List<FileInfo>) folderInfosList) {
					info.setImageResId(R.drawable.file_folder_icon);
				}
			}

			fileInfosList = (List) searchMap.get("file");

			if (fileInfosList != null && fileInfosList.size() > 0) {
				for (FileInfo info : (List<FileInfo>) fileInfosList) {
					info.setImageResId(FileUtils.getFileIconResId(info.getName(),
							false));
				}
				if (folderInfosList == null) {
					folderInfosList = new ArrayList();
				}
				// Files are appended after the folders; when no files come back, the folder list
				// alone is returned, and it may be null.
				folderInfosList.addAll(fileInfosList);
			}

			return folderInfosList;
		}

		@Override
		protected void onPostExecute(List result) {
			AppUtils.dismissProgress();
			// A null result keeps the old contents; otherwise the list is refilled in place so
			// mDatas keeps the same object identity.
			if (result != null) {
				if (adapter.mDatas == null) {
					adapter.mDatas = result;
				} else {
					adapter.mDatas.clear();
					adapter.mDatas.addAll(result);
				}
			}
			if (adapter.mDatas != null) {
				// The new contents start unchecked as far as the counter goes, and the list is
				// redrawn.
				adapter.checkNum = 0;
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Receives results from the cloud rename and delete threads: msg.what is SUCCESS or FAIL and
	 * arg1 names the operation. Whatever the outcome, it then runs the cloud search again, clears
	 * the count and unchecks everything, so the list is rebuilt from the server.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AppUtils.dismissProgress();
			switch (msg.what) {
			case SUCCESS:

				switch (msg.arg1) {
				case CREATE_FOLDER_SUCCESS:
					AppUtils.showToast(mContext, R.string.cloud_new_folder_success);
					break;
				case MOVE_SUCCESS:
					AppUtils.showToast(mContext, R.string.cloud_move_success);
					break;
				case MOVE_SAME_FAIL:
					AppUtils.showToast(mContext, R.string.cloud_cant_move_to_parent);
					break;
				case DELETE_SUCCESS:
					AppUtils.showToast(mContext, R.string.cloud_delete_success);
					// Removes the checked entries at once, before the new search replaces the
					// list.
					updateDeleteData();
					break;
				case RENAME_SUCCESS:
					AppUtils.showToast(mContext, R.string.cloud_rename_success);
					updateRenameData();
					break;
				default:
					break;
				}
				break;
			case FAIL:
				switch (msg.arg1) {
				case CREATE_FOLDER_FAIL:
					AppUtils.showToast(mContext, R.string.cloud_new_folder_failed);
					break;
				case MOVE_FAIL:
					AppUtils.showToast(mContext, R.string.cloud_move_failed);
					break;
				case DELETE_FAIL:
					AppUtils.showToast(mContext, R.string.cloud_delete_failed);
					break;
				case RENAME_FAIL:
					AppUtils.showToast(mContext, R.string.cloud_rename_failed);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

			// searchYunFile only starts an asynchronous task, so the reset of the count and the
			// checked flags below takes effect first, and the search result replaces mDatas later.
			searchYunFile();
			resetCheckedNum();
			setZeroOrAllSelect(false);
			super.handleMessage(msg);
		}
	};

	/**
	 * 移动文件到文件夹的回调监听
	 */
	private CallbackBundle mCallbackBundle = new CallbackBundle() {
		// Called with the move result. A bundle flagged isSearch drops every checked entry.
		// Otherwise the paths in Intent_Move_FilesList cause either a new search or the removal of
		// moved entries, and checkTopFolder broadcasts a refresh when the top folder is affected.
		@Override
		public void callback(Bundle data) {

			boolean isSearch = data.getBoolean("isSearch", false);
			if (isSearch) {
				// 搜索结果的回调
				for (int i = mDatas.size() - 1; i >= 0; i--) {
					FileInfo fInfo = (FileInfo) mDatas.get(i);
					if (fInfo.isChecked()) {
						mDatas.remove(fInfo);
					}
				}
				setZeroOrAllSelect(false);
				return;
			}

			List<String> mortDatas = null;
			if (data != null) {
				mortDatas = data.getStringArrayList("Intent_Move_FilesList");
			}
			if (mortDatas != null && !mortDatas.isEmpty()) {
				// 移动进入文件夹内部搜索结果
				if (mIsChildren && mIsSearch) {
					((SearchActivity) mContext).research();
					// 如果是要移动的是本文件夹要进行特别刷新
					for (int i = 0; i < mortDatas.size(); i++) {
						String path = mortDatas.get(i);
						// Stops at the first moved path under the stored top folder, so at most
						// one refresh broadcast is sent.
						if (checkTopFolder(path))
							break;
					}
				}
				// 移动进入文件夹成功
				else {
					// 如果要移动的是本文件夹要进行刷新
					String path = mortDatas.get(0);
					// Only the first moved path is tested against the top folder in this branch.
					checkTopFolder(path);

					// 从列表中移除已移动的文件
					for (int i = mDatas.size() - 1; i >= 0; i--) {
						FileInfo fInfo = (FileInfo) mDatas.get(i);
						// Matches by exact path, so an entry is removed only when its path is one
						// of the moved paths.
						if (mortDatas.contains(fInfo.getPath())) {

							mDatas.remove(fInfo);
						}
					}
					setZeroOrAllSelect(false);
				}
			}
		}

		@Override
		public void IMcallback(List imDatas) {

		}
	};

	/**
	 * 初始化listview滑动监听
	 *
	 * @param lv
	 */
	private void initListViewScrollListener(ListView lv) {
		// Tracks the visible range while scrolling and loads thumbnails for the visible rows when
		// scrolling stops.
		lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0) {
					mFirstIndex = firstVisibleItem;
					// For example, firstVisibleItem 10 with 8 visible rows gives 18; with 15 items
					// the value is clamped to 14, the last valid index, because the idle loop uses
					// an inclusive bound.
					mEndIndex = firstVisibleItem + visibleItemCount;
					
					if (mEndIndex > mDatas.size() - 1) {
						mEndIndex = mDatas.size() - 1;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Nothing happens before the first onScroll with items has set both indexes.
				if ((-1 == mFirstIndex) || (-1 == mEndIndex)) {
					return;
				}
				
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					mCanLoad = false;
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:// 滑动停止
					mCanLoad = true;
					LogUtils.e("滑动停止--------firstVisibleItem = " + mFirstIndex +", mEndIndex = " + mEndIndex);
					FileInfo info = null;
					// Finds each visible row's icon by the position tag that getView stores on it,
					// and loads a thumbnail only for picture names.
					for (int i = mFirstIndex; i <= mEndIndex; i++) {
						info = (FileInfo) mDatas.get(i);
						if (FileUtils.isPicture(info.getName())) {
							mDownThread.loadAsync(info.getPath(),
									(ImageView) view.findViewWithTag(i),
									mIconSize, mIconSize, true);
						}
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滑动中
					mCanLoad = false;
					break;
				}
			}
		});
	}

	/**
	 * 初始化顶层文件夹子文件
	 * 
	 * @param f
	 * @param vh
	 */
	private void initTopFile(FileInfo f, final FileViewHolder vh) {

		// Lists the top folder's children through FileUtils.listChildren and builds one
		// single-line label per child, with a folder or file-type icon on top, a thumbnail for
		// pictures, and a shared click listener that opens the child through clickTopChild.
		File topFile = new File(f.getPath());
		List<File> fileList = new ArrayList<File>();
		// 添加文件列表

		FileUtils.listChildren(topFile, fileList);
		if (!fileList.isEmpty()) {
			// 点击监听事件
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					File f = (File) v.getTag();
					clickTopChild(f);
				}
			};

			for (File file : fileList) {
				AsyncTextView text = new AsyncTextView(mContext);
				text.setText(file.getName());
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSizeTopChildren);
				text.setPadding(0, 24, 36, 24);
				text.setGravity(Gravity.CENTER);

				text.setMaxWidth(TOPITEM_MAXWIDTH);

				text.setSingleLine(true);
				text.setEllipsize(TruncateAt.END);

				if (file.isDirectory()) {
					text.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.file_folder_grid_icon, 0, 0);
				} else {

					int resId = FileUtils.getFileIconResId(file.getName(),
							true);
					text.setCompoundDrawablesWithIntrinsicBounds(0,
							resId, 0, 0);
				}

				if (FileUtils.isPicture(file.getName())) { // 如果是图片,获取缩略图显示
					text.setTopImage(file.getPath(), mTopItemIconSize, mTopItemIconSize);
				}
				// The tag carries the File, so the one shared listener can tell which child was
				// clicked.
				text.setTag(file); // 保存的file实例
				text.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Returns true and broadcasts the refreshData action with the stored top folder path when
	 * path's top path equals the 'path' value saved in the 'TopFolder' preferences; it always
	 * returns false for an adapter that is not a children list.
	 */
	final boolean checkTopFolder(String path) {
		boolean result = false;
		if (mIsChildren) {
			PreferenceStore ps = new PreferenceStore(mContext, "TopFolder");
			String topfolderPath = ps.getString("path", "");
			String topPath = FileUtils.getTopPath(path);
			if (topfolderPath.equals(topPath)) {
				Intent i = new Intent("com.android.hht.superapp.refreshData");
				i.putExtra("com.android.hht.superapp.refreshData.Destination",
						topfolderPath);
				mContext.sendBroadcast(i);
				result = true;
			}
		}
		return result;
	}

	/**
	 * 浏览或打开
	 * 
	 * @param childrenFile
	 */
	final void clickTopChild(File childrenFile) {
		// Directories open in FileChildrenShowActivity. Pictures open alone in PictureShowActivity
		// at index 0 with deletion turned off. Any other file is offered to other apps as
		// ACTION_VIEW with a MIME type taken from its extension, and a toast is shown when no
		// activity can handle it.
		if (childrenFile.isDirectory()) {
			Intent intent = new Intent(mContext, FileChildrenShowActivity.class);
			intent.putExtra("Intent_Root_Dir", childrenFile.getPath());
			mContext.startActivity(intent);
		} else {
			String destPath = childrenFile.getPath();
			if (FileUtils.isPicture(destPath)) {
				// 启动图片浏览
				ArrayList<String> pictureUrlList = new ArrayList<String>(); // 只包含此图片
				pictureUrlList.add(destPath);
				final Intent pictureIntent = new Intent(mContext,
						PictureShowActivity.class);
				pictureIntent.putExtra("pic_current_index",
						0);
				pictureIntent.putStringArrayListExtra(
						"pic_path_list", pictureUrlList);
				pictureIntent.putExtra("pic_need_delete", false);
				mContext.startActivity(pictureIntent);

			} else {
				// 其他类型文件，启动其他应用打开
				// 根据文件类型查找可以打开文件的软件，无法打开时弹出提示
				String extension = FileUtils.getFileExtension(destPath);
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The new-task flag lets startActivity work from a context that is not an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// May be null for an unknown extension; the intent is still sent with the file
				// Uri.
				String mimetype = mime.getMimeTypeFromExtension(extension);
				intent.setDataAndType(Uri.fromFile(childrenFile), mimetype);
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {
					AppUtils.showToast(mContext, R.string.file_no_app_to_open);
				}
			}
		}
	}

	/**
	 * 删除文件或者文件夹
	 */
	private void deleteFiles() {
		// 标识顶层文件夹是否有删除
		boolean isDeleteRootFolder = false;
		// Walks backwards so removals keep the remaining indexes valid; each checked entry is
		// deleted from disk, recursively for directories, and then removed from the list.
		for (int i = mDatas.size() - 1; i >= 0; i--) {
			FileInfo fInfo = (FileInfo) mDatas.get(i);
			if (fInfo.getChecked()) {
				String fPath = fInfo.getPath();
				// 如果删的是顶层目录下的某文件(文件夹)
				if (!isDeleteRootFolder && isTopFolder(fPath))
					isDeleteRootFolder = true;
				File f = new File(fPath);
				if (f.isDirectory()) {
					FileUtils.deleteDirectory(f);
				} else {
					FileUtils.deleteFile(f);
				}
				mDatas.remove(fInfo);
			}
		}
		// The success toast is shown after the loop, no matter how many entries were removed.
		AppUtils.showToast(mContext, R.string.cloud_delete_success);
		// 如果顶层目录下文件有删除,则刷新顶层目录
		if (isDeleteRootFolder)
			refreshTopFolder();
		// 在搜索界面时重新搜索
		if (mIsChildren && mIsSearch) {
			((SearchActivity) mContext).research();
		} else
			setZeroOrAllSelect(false);
	}

	/**
	 * 判断是否顶层文件夹
	 * 
	 * @param path
	 * @return
	 */
	private boolean isTopFolder(String path) {
		// Applies the same top-path comparison as checkTopFolder but sends no broadcast; it is
		// always false for an adapter that is not a children list.
		if (!mIsChildren)
			return false;
		PreferenceStore ps = new PreferenceStore(mContext, "TopFolder");
		String topfolderPath = ps.getString("path", "");
		if (topfolderPath.equals(FileUtils.getTopPath(path)))
			return true;
		return false;
	}

	/**
	 * 移动文件
	 */
	private void moveFile() {
		// Collects the checked paths, plus the checked FileInfo objects in cloud mode, and opens
		// MoveSelectActivity rooted at the app root directory; the result comes back through
		// mCallbackBundle.
		if (checkNum != 0) {
			Intent intent = new Intent(mContext, MoveSelectActivity.class);
			ArrayList<String> selectPathList = new ArrayList<String>();
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo fInfo = (FileInfo) mDatas.get(i);
				if (fInfo.getChecked())
					selectPathList.add(fInfo.getPath());
			}

			List<FileInfo> list = new ArrayList<FileInfo>();
			for (int i = 0; i < mDatas.size(); i++) {

				if (((FileInfo) mDatas.get(i)).getChecked()) {

					list.add(((FileInfo) mDatas.get(i)));
				}
			}

			if (mYunpan) {
				intent.putExtra("move", "yun");
				intent.putExtra("file", (Serializable) list);
			}

			intent.putExtra("key", callbackKey);
			intent.putStringArrayListExtra("selectPaths", selectPathList);
			intent.putExtra("Intent_Root_Dir", AppUtils.getRootDir());
			mContext.startActivity(intent);
		} else
			AppUtils.showToast(mContext, R.string.file_move_select_none);
	}

	/**
	 * 刷新顶层文件夹
	 */
	private void refreshTopFolder() {
		// An unconditional form of checkTopFolder's broadcast, used after local deletions.
		PreferenceStore ps = new PreferenceStore(mContext, "TopFolder");
		String topfolderPath = ps.getString("path", "");
		Intent i = new Intent("com.android.hht.superapp.refreshData");
		i.putExtra("com.android.hht.superapp.refreshData.Destination",
				topfolderPath);
		mContext.sendBroadcast(i);
	}

	/**
	 * 重命名文件或者文件夹
	 */
	private void renameFile() {
		// A local rename needs exactly one checked entry; the popup is created once and reused,
		// prefilled with the first checked name, and its OK result arrives in inputPopUpOK.
		if (checkNum == 0)
			AppUtils.showToast(mContext, R.string.file_rename_select_one);
		else if (1 == checkNum) {
			if (mRenameWindow == null) {
				mRenameWindow = new InputPopWindow(mContext,
						1);
				mRenameWindow.setInputPopUpOKListener(this);
			}
			String oldName = null;
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo fInfo = (FileInfo) mDatas.get(i);
				if (fInfo.getChecked()) {
					oldName = fInfo.getName();
					break;
				}
			}
			mRenameWindow.initWindowUI(oldName);
			mRenameWindow.showPopWindow(); // 显示重命名面板
		} else
			AppUtils.showToast(mContext, R.string.file_rename_only_one);
	}

	/**
	 * 全选时更新全选按钮文字
	 */
	final void setAllSelectTittle() {
		// Called before the unchecking decrement, so checkNum still equals the list size when
		// every item was checked; the label then switches back to select-all.
		if (checkNum == mDatas.size()) {
			if (!mIsChildren)
				FileFragment.file_select.setText(R.string.file_select_all);
			else {
				if (!mIsSearch)
					FileChildrenShowActivity.mAllTv.setText(R.string.file_select_all);
				else
					SearchActivity.mAllSelect.setText(R.string.file_select_all);
			}
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * 获取选中的Item路径,以:隔开
	 */
	public String getTransferFiles() {
		// Concatenates each checked path followed by ':'; for example, two checked files give
		// '/a/x.txt:/a/y.txt:' with a trailing separator.
		String toPCPaths = "";
		for (int i = 0; i < mDatas.size(); i++) {
			FileInfo fInfo = (FileInfo) mDatas.get(i);
			if (fInfo.getChecked())
				toPCPaths += fInfo.getPath() + ":";
		}
		return toPCPaths;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rebinds a row from the entry at position; rows are inflated once and reused through the
		// FileViewHolder tag.
		FileViewHolder vh = null;
		final FileInfo info = (FileInfo) mDatas.get(position);
		if (convertView == null) {
			vh = new FileViewHolder(this);
			convertView = inflater.inflate(R.layout.item_file_list, null);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			vh.fileIcon = (ImageView) convertView.findViewById(R.id.fileicon);
			vh.nameText = (TextView) convertView.findViewById(R.id.filename);
			vh.sizeText = (TextView) convertView.findViewById(R.id.filesize);
			convertView.setTag(vh);
			// The layout params are captured from the first inflated row and shared by every row
			// after it.
			if ((filenameParams == null) || (foldernameParams == null)) {
				filenameParams = (LayoutParams) vh.nameText.getLayoutParams();
				foldernameParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				foldernameParams
						.addRule(RelativeLayout.CENTER_VERTICAL);
				foldernameParams.addRule(RelativeLayout.LEFT_OF,
						vh.checkBox.getId());
				foldernameParams.addRule(RelativeLayout.RIGHT_OF,
						vh.fileIcon.getId());
			}
		} else
			vh = (FileViewHolder) convertView.getTag();

		// A fresh listener is set before setChecked below; because it acts only when the new state
		// differs from the entry's flag, restoring the stored state on a recycled row does not
		// change the count.
		vh.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked != info.getChecked()) {
					info.setChecked(isChecked);
					if (isChecked)
						checkNum++;
					else {
						setAllSelectTittle();
						checkNum--;
					}
					updateTitle();
				}
			}
		});
		// 设置有文件列表且为顶层列表时
		if (position == 0 && info.getisFolder() && !mIsChildren) {
			vh.sizeText.setVisibility(View.GONE);
			if (FileUtils.isRootPath(info.getPath())) {
				vh.nameText.setLayoutParams(foldernameParams); // 根目录(手机或SD卡)
				vh.fileIcon.setImageResource(info.getImageResId());
			} else {
				vh.nameText.setLayoutParams(filenameParams); // 非根目录
				vh.fileIcon.setImageResource(R.drawable.file_item_icon);
				initTopFile(info, vh);
			}
		} else {
			vh.fileIcon.setImageResource(info.getImageResId());
			// The scroll listener finds this icon by the same position tag when scrolling stops.
			vh.fileIcon.setTag(position);
			if (info.getisFolder()) {
				vh.nameText.setLayoutParams(foldernameParams); // 文件夹名称居中
				vh.sizeText.setVisibility(View.GONE);
			} else {
				vh.nameText.setLayoutParams(filenameParams);
				vh.sizeText.setVisibility(View.VISIBLE);
				vh.sizeText.setText(info.getSize());
			}
		}
		
		// Thumbnails are requested only when the list is not being scrolled; the scroll listener
		// loads the visible ones later.
		if (mCanLoad) { //静止时候才出现图片
			if (FileUtils.isPicture(info.getName())) { //如果是图片
				mDownThread.loadAsync(info.getPath(), vh.fileIcon, mIconSize, mIconSize, true);
			}
		}
		vh.nameText.setText(info.getName());
		// Runs after the listener is set, so the listener sees the stored state and leaves
		// checkNum unchanged.
		vh.checkBox.setChecked(info.getChecked());
		return convertView;
	}

	/**
	 * 更新标题栏
	 */
	final void updateTitle() {
		// Shows the selection bar with the count text for whichever screen owns this adapter,
		// hides that screen's normal bar, and switches the all-select label to unselect-all when
		// every item is checked.
		if (checkNum < 0)
			checkNum = 0;
		String numText = mContext.getResources().getString(
				R.string.file_selected_count, checkNum);
		if (!mIsChildren) {
			if (!FileFragment.selectLayout.isShown())
				FileFragment.selectLayout.setVisibility(View.VISIBLE);
			if (FileFragment.checkLayout.isShown())
				FileFragment.checkLayout.setVisibility(View.GONE);
			if (!SuperActivity.toolsView.isShown())
				SuperActivity.toolsView.setVisibility(View.VISIBLE);
			FileFragment.file_select_num.setText(numText);
			if (mDatas.size() == checkNum)
				FileFragment.file_select.setText(R.string.file_unselect_all);
		} else {
			if (!mIsSearch) {
				FileChildrenShowActivity.setTopTittleBarVisible(false);
				// 底部栏
				if (!FileChildrenShowActivity.mToolsView.isShown())
					FileChildrenShowActivity.mToolsView.setVisibility(View.VISIBLE);
				FileChildrenShowActivity.mSelectNumTv.setText(numText);
				if (mDatas.size() == checkNum)
					FileChildrenShowActivity.mAllTv
							.setText(R.string.file_unselect_all);
			} else {
				// 在搜索界面
				if (SearchActivity.mSearchLayout.isShown())
					SearchActivity.mSearchLayout.setVisibility(View.GONE);
				if (!SearchActivity.mSelectNumLayout.isShown())
					SearchActivity.mSelectNumLayout.setVisibility(View.VISIBLE);
				// 底部栏
				if (!SearchActivity.mToolsView.isShown())
					SearchActivity.mToolsView.setVisibility(View.VISIBLE);
				SearchActivity.mShowSelectNum.setText(numText);
				if (mDatas.size() == checkNum)
					SearchActivity.mAllSelect.setText(R.string.file_unselect_all);
			}
		}
	}

	/**
	 * 重置底部栏
	 */
	public void ResetTitle() {
		// Restores the normal bars of the owning screen and zeroes the count, but leaves the
		// entries' checked flags untouched.
		checkNum = 0;
		if (!mIsChildren) {
			FileFragment.selectLayout.setVisibility(View.GONE);
			FileFragment.checkLayout.setVisibility(View.VISIBLE);
			SuperActivity.toolsView.setVisibility(View.GONE);
		} else {
			if (!mIsSearch) {
				FileChildrenShowActivity.mTittleShowLayout
						.setVisibility(View.VISIBLE);
				FileChildrenShowActivity.mSelectLayout.setVisibility(View.GONE);
				FileChildrenShowActivity.mToolsView.setVisibility(View.GONE);
			} else {
				SearchActivity.mSearchLayout.setVisibility(View.VISIBLE);
				SearchActivity.mSelectNumLayout.setVisibility(View.GONE);
				SearchActivity.mToolsView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新云盘搜索列表
	 */
	final void searchYunFile() {
		// Starts a SearchAsyncTask on the thread pool with SearchActivity's current uid and search
		// text; the result replaces mDatas in onPostExecute.
		SearchAsyncTask yunPanAsyncTask = new SearchAsyncTask(this);
		yunPanAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { SearchActivity.uid, SearchActivity.mSearchText });
	}

	/**
	 * 刷新视图(根据删除数据)
	 */
	final void updateDeleteData() {
		// 从后往前删除checkedbox选中为true的元素
		for (int i = mDatas.size() - 1; i >= 0; i--) {
			FileInfo fInfo = (FileInfo) mDatas.get(i);
			if (fInfo.isChecked()) {
				mDatas.remove(fInfo);
			}
		}
		setZeroOrAllSelect(false);
	}

	/**
	 * 刷新视图(根据重命名数据)
	 */
	final void updateRenameData() {
		// Only unchecks everything; the list content is refreshed by the search that mHandler
		// starts afterwards.
		setZeroOrAllSelect(false);
	}

	@Override
	public void inputPopUpOK(String result) {
		// Cloud mode starts one rename thread for each checked entry, each reporting to mHandler;
		// the rename tool opens the popup only when exactly one entry is checked.
		if (mYunpan) {
			// 重命名
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo fileinfo = (FileInfo) mDatas.get(i);
				if (!fileinfo.getChecked()) {
					continue;
				}
				new RenameYunFileThread(mHandler, SearchActivity.uid, fileinfo,
						result).start();
			}
		} else {
			// 找到选中的文件并记录其位置
			FileInfo info = null;
			// Local mode renames the first checked entry and records its index, so its list slot
			// can be replaced after success.
			for (int i = 0; i < mDatas.size(); i++) {
				info = (FileInfo) mDatas.get(i);
				if (info.getChecked()) {
					info.setPosition(i);
					break;
				}
			}

			String path = info.getPath();
			File file = new File(path);
			String folderPath = file.getParent(); // 获取文件或文件夹父目录
			// Refuses a name that is already used in the same parent directory.
			if (FileUtils.isNameExists(result, folderPath)) {
				AppUtils.showToast(mContext, R.string.file_name_exists);
			} else {
				if (FileUtils.renameFileTo(file, result)) {
					AppUtils.showToast(mContext, R.string.cloud_rename_success);
					if (mIsChildren && mIsSearch) {
						((SearchActivity) mContext).research();
					} else {
						// 重命名成功更新列表
						path = file.getParent() + "/" + result;
						info.setName(result);
						info.setPath(path);
						mDatas.set(info.getPosition(), info);
						notifyDataSetChanged();
					}
					// In search mode path still holds the old location; otherwise it is the
					// renamed path.
					checkTopFolder(path);
				}
			}

		}
	}

	@Override
	public void dialogConfrim() {
		// Reached after the user confirms the delete dialog: cloud mode hands the whole list to
		// DeleteYunFileThread, which reports to mHandler, while local mode deletes the checked
		// entries directly.
		if (mYunpan) {
			// 删除
			new DeleteYunFileThread(mHandler, SearchActivity.uid, mDatas)
					.start();
		} else {
			deleteFiles();
		}
	}

	@Override
	public void toolsClickListener(int viewId) {
		// Dispatches the four tool buttons; each branch shows a toast and stops when the selection
		// does not suit the action.
		switch (viewId) {
		case R.id.tool_move: // 移动
			moveFile();
			break;
		case R.id.tool_rename:
			if (mYunpan) {
				// Cloud mode counts checked entries here instead of using checkNum, and remembers
				// the last checked index in av for the popup's initial name.
				int numm = 0;
				int av = 0;
				// 重命名
				for (int i = 0; i < mDatas.size(); i++) {
					FileInfo fileinfo = (FileInfo) mDatas.get(i);
					if (fileinfo.getChecked()) {
						numm++;
						av = i;
					}
				}
				if (numm > 1) {
					AppUtils.showToast(mContext, R.string.file_rename_only_one);
					return;
				}
				if (numm == 0) {
					AppUtils.showToast(mContext, R.string.file_rename_select_one);
					return;

				} else {
					if (null == mRenameWindow) {
						mRenameWindow = new InputPopWindow(mContext,
								1);
						mRenameWindow.setInputPopUpOKListener(this);
					}
					mRenameWindow.initWindowUI(((FileInfo) mDatas.get(av)).getName());
					mRenameWindow.showPopWindow();

				}
			} else {
				renameFile();
			}
			break;
		case R.id.tool_delete:
			if (mYunpan) {
				// Cloud delete counts checked entries directly and opens the confirmation only
				// when at least one is checked; the confirmation leads to dialogConfrim.
				int num = 0;
				for (int i = 0; i < mDatas.size(); i++) {
					FileInfo fileinfo = (FileInfo) mDatas.get(i);
					if (((FileInfo) mDatas.get(i)).getChecked()) {
						LogUtils.e("Ip", "删除   ===  " + fileinfo.getName() + "  Check==  "+fileinfo.getChecked() + "/ ID == " +fileinfo.getId());
						num++;
					}
				}
				if (num == 0) {
					AppUtils.showToast(mContext, R.string.file_delete_select_none);
					return;
				}

				ConfirmDialogBuilder deleteConfirmDialog = new ConfirmDialogBuilder(
						mContext);
				deleteConfirmDialog.showContent(R.string.dialog_file_delete);
				deleteConfirmDialog.setConfirmListener(this);
			} else {
				// 删除
				if (checkNum > 0) {
					ConfirmDialogBuilder deleteConfirmDialog = new ConfirmDialogBuilder(
							mContext);
					deleteConfirmDialog.showContent(R.string.dialog_file_delete);
					deleteConfirmDialog.setConfirmListener(this);
				} else
					AppUtils.showToast(mContext, R.string.file_delete_select_none);
			}
			break;
		case R.id.tool_main:
			if (mYunpan) {
				// For cloud entries the main tool downloads the checked items; for local entries
				// it sends the checked paths to SendtoPCActivity as one ':'-separated string.
				int num = 0;
				for (int i = 0; i < mDatas.size(); i++) {
					if (((FileInfo) mDatas.get(i)).getChecked()) {
						num++;
					}
				}
				if (num == 0) {
					AppUtils.showToast(mContext, R.string.file_download_select_none);
					return;

				}
				// The task copies mDatas when it is built, so the selection at the moment of the
				// click is what gets downloaded.
				DownloadAsyncTask yunPanAsyncTask = new DownloadAsyncTask(this);
				yunPanAsyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { SearchActivity.uid });
			} else {
				// 备份
				if (checkNum > 0) {
					String path = getTransferFiles();
					Intent intent = new Intent(mContext,
							SendtoPCActivity.class);
					intent.putExtra(
							"com.android.hht.superapp.SendtoPCActivity.SendFilesPath",
							path);
					mContext.startActivity(intent);
				} else {
					AppUtils.showToast(mContext, R.string.file_backup_select_none);
				}
			}
			break;
		}
	}

	/**
	 * 全选或全不选
	 * 
	 * @param isAllSelected
	 *            全选or全不选
	 */
	public void setZeroOrAllSelect(boolean isAllSelected) {
		// Sets every entry's checked flag and checkNum together, then redraws and refreshes the
		// title; for example, five entries with true give checkNum 5 and the unselect-all label.
		if (isAllSelected) {
			checkNum = mDatas.size();
			for (int i = 0; i < checkNum; i++)
				((FileInfo) mDatas.get(i)).setChecked(true);
		} else {
			for (int i = 0; i < mDatas.size(); i++)
				((FileInfo) mDatas.get(i)).setChecked(false);
			checkNum = 0;
		}
		notifyDataSetChanged();
		updateTitle();
	}

	/**
	 * 返回选中数量
	 */
	public int getCheckNum() {
		return checkNum;
	}

	/**
	 * 重置选中数量
	 */
	public void resetCheckedNum() {
		// Zeroes only the count; entries keep their checked flags until setZeroOrAllSelect(false)
		// clears them.
		checkNum = 0;
	}

}
