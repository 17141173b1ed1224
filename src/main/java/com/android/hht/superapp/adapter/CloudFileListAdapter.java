/*
 * Drives the cloud file list screen. It binds each FileInfo row with a checkbox whose changes keep
 * CloudFileActivity.checkNum and the selection header in step, and it answers the tool bar's move,
 * delete, download and rename actions. Delete and rename hand mHandler to worker threads, and that
 * handler replaces the list contents and shows a result toast. Move opens MoveSelectActivity and
 * learns of completion through a callback registered under the activity's class name. Download
 * collects checked entries in a background task and queues them on the DownloadManager, with
 * selection kept in each FileInfo's checked flag plus the shared checkNum counter.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.CloudFileActivity;
import com.android.hht.superapp.MoveSelectActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.thread.DeleteYunFileThread;
import com.android.hht.superapp.thread.RenameYunFileThread;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superapp.view.InputPopWindow;
import com.android.hht.superapp.view.InputPopWindow.InputPopUpOKListener;
import com.android.hht.superapp.view.ToolsView.ToolsClickListener;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudFileListAdapter extends BaseAdapter implements
		UIHandlerContants, InputPopUpOKListener, ToolsClickListener,
		ConfirmListener {

	Activity mContext; // 上下文对象
	protected List mDatas; // 文件集合
	private LayoutInflater inflater;
	private InputPopWindow mRenameWindow;
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final String TAG = "FileListAdapter";
	private String callbackKey = null;
	private RelativeLayout.LayoutParams filenameParams = null;
	private RelativeLayout.LayoutParams foldernameParams = null;

	public CloudFileListAdapter(Activity context, List list) {
		this.mContext = context;
		this.mDatas = list;
		this.inflater = LayoutInflater.from(this.mContext);
		// The key is the hosting activity's class name; moveFile sends the same key to
		// MoveSelectActivity so that screen can fire CALLBACK_FILE_MOVE back into mCallbackBundle.
		callbackKey = context.getClass().getName();
		CallbackUtils.registerCallback(callbackKey,
				CallbackBundleType.CALLBACK_FILE_MOVE, mCallbackBundle);
		// Uses the static toolsView, so the activity must create it before this adapter; clicks on
		// it are then routed to toolsClickListener.
		CloudFileActivity.toolsView.cloudView();
		CloudFileActivity.toolsView.setToolsClickListener(this);
		downloadManager = DownloadService.getDownloadManager(context);
	}

	// Shows the result of the cloud file threads, keyed by the result code in arg1
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			AppUtils.dismissLoading();
			switch (msg.what) {
			case SUCCESS:
				// msg.obj carries the fresh listing, which is copied into the existing list in
				// place, so the list object passed to the constructor stays the one the adapter
				// reads.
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
					break;
				case RENAME_SUCCESS:
					AppUtils.showToast(mContext, R.string.cloud_rename_success);
					break;
				}
				if (mDatas != null && mDatas.size() >= 0) {
					// The listing was replaced, so the shared selection counter restarts at zero.
					CloudFileActivity.checkNum = 0;
					notifyDataSetChanged();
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
				}
				break;
			}
			// Runs for both outcomes, so the list redraws and the
			// CALLBACK_FILEMANAGER_SWITCH_CLOUD listener is told even after a failure.
			notifyDataSetChanged();
			CallbackUtils.callCallback("CALLBACK_FILEMANAGER_SWITCH_CLOUD",
					CallbackBundleType.CALLBACK_FILEMANAGER_SWITCH_CLOUD, null);
		};
	};

	private CallbackBundle mCallbackBundle = new CallbackBundle() {

		@Override
		public void callback(Bundle callbackBundle) {
			// Walks backwards so a removal never shifts indexes still to be visited: in a list of
			// 5 with items 1 and 3 checked, 3 goes first, then 1, and nothing is skipped.
			for (int i = mDatas.size() - 1; i >= 0; i--) {
				FileInfo file = (FileInfo) mDatas.get(i);
				if (file.getChecked()) {
					mDatas.remove(file);
				}
			}
			// Clears any leftover flags, resets checkNum to 0, redraws and refreshes the header.
			setZeroOrAllSelect(false);
		}

		@Override
		public void IMcallback(List list) {

		}
	};

	/**
	 * Gathers the checked entries into a Serializable extra with the source marker "yun" and the
	 * callback key; the result returns to the activity under request code 100. With checkNum at 0
	 * only a toast appears.
	 */
	private void moveFile() {
		if (CloudFileActivity.checkNum != 0) {
			Intent intent = new Intent(mContext, MoveSelectActivity.class);
			List<FileInfo> list = new ArrayList<FileInfo>();
			for (int i = 0; i < mDatas.size(); i++) {
				if (((FileInfo) mDatas.get(i)).getChecked()) {
					FileInfo file = (FileInfo) mDatas.get(i);
					list.add(file);
				}
			}
			intent.putExtra("move", "yun");
			intent.putExtra("key", callbackKey);
			intent.putExtra("file", (Serializable) list);
			mContext.startActivityForResult(intent, 100);
		} else {
			AppUtils.showToast(mContext, R.string.please_select_file);
		}
	}

	/**
	 * Called just before an uncheck lowers checkNum: if every row was checked, the all-select
	 * label comes back because the list is about to be partly selected.
	 */
	final void setAllSelectTittle() {
		if (CloudFileActivity.checkNum == mDatas.size()) {
			CloudFileActivity.selectText
					.setText(R.string.select_all_tittle);
		}
	}

	/**
	 * Puts the header into selection mode, shows the tool bar if hidden and writes checkNum into
	 * the count text, clamping a negative count to 0 first. The select button reads select_tittle
	 * only when every row is checked, e.g. 4 of 4, and select_all_tittle otherwise.
	 */
	final void updateTitle() {
		if (CloudFileActivity.checkNum < 0) {
			CloudFileActivity.checkNum = 0;
		}
		boolean isShow = CloudFileActivity.toolsView.isShown();
		CloudFileActivity.titleLayout.setVisibility(View.GONE);
		CloudFileActivity.selectLayout.setVisibility(View.VISIBLE);
		if (!isShow) {
			CloudFileActivity.toolsView.setVisibility(View.VISIBLE);
		}
		CloudFileActivity.titleNumText.setText("已选中"
				+ CloudFileActivity.checkNum + "项");
		CloudFileActivity.selectText.setText(R.string.select_all_tittle);
		if (mDatas.size() == CloudFileActivity.checkNum) {
			CloudFileActivity.selectText.setText(R.string.select_tittle);
		}
	}

	@Override
	public void dialogConfrim() {
		DeleteYunFileThread thread = new DeleteYunFileThread(mHandler,
				CloudFileActivity.uid, mDatas);
		thread.start();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder viewholder = null;
		final FileInfo info = (FileInfo) mDatas.get(position);
		if (convertView == null) {
			viewholder = new FileViewHolder(this);
			convertView = inflater.inflate(R.layout.cloud_file_list_item_yun,
					null);
			viewholder.checkBox = (CheckBox) convertView
					.findViewById(R.id.fileListMuilSelectCheckBox);
			viewholder.fileIcon = (ImageView) convertView
					.findViewById(R.id.file_icon_yun);
			viewholder.nameText = (TextView) convertView
					.findViewById(R.id.file_name_text_yun);
			viewholder.sizeText = (TextView) convertView
					.findViewById(R.id.file_size_text_yun);
			viewholder.dateText = (TextView) convertView
					.findViewById(R.id.file_edittime_text_yun);
			convertView.setTag(viewholder);
			// Name layouts are captured once, from the first inflated row: files keep the layout's
			// own params, while folders get a box 350 wide whose left margin clears the icon, so a
			// 48 px icon gives a margin of 63. The icon measured is the one of the item at that
			// first position.
			if (filenameParams == null || foldernameParams == null) {
				filenameParams = (RelativeLayout.LayoutParams) viewholder.nameText
						.getLayoutParams();
				Drawable drawable = mContext.getResources().getDrawable(
						info.getImageResId());
				foldernameParams = new RelativeLayout.LayoutParams(350,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				foldernameParams.addRule(RelativeLayout.CENTER_VERTICAL);
				foldernameParams.leftMargin = drawable.getIntrinsicWidth() + 15;
			}
		} else {
			viewholder = (FileViewHolder) convertView.getTag();
		}
		
		// The listener is replaced before setChecked below, so a recycled checkbox never writes
		// into the previous row's FileInfo. The later setChecked can fire this listener only with
		// a value equal to info's flag, which the comparison ignores, so checkNum is untouched.
		viewholder.checkBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a real change by the user moves the counter; the flag is stored afterwards
				// in either case.
				if(isChecked != info.getChecked())
				{
					if (isChecked) {
						CloudFileActivity.checkNum++;
					} else {
						setAllSelectTittle();
						CloudFileActivity.checkNum--;
					}
					updateTitle();
				}
    			info.setChecked(isChecked);
            
            }
        });
		// Folder rows use the folder layout, hide the size and blank the date, while file rows
		// restore both.
		if (info.getisFolder()) {
			viewholder.nameText.setLayoutParams(foldernameParams);
			viewholder.sizeText.setVisibility(View.GONE);
			viewholder.dateText.setText("");
		} else {
			viewholder.nameText.setLayoutParams(filenameParams);
			viewholder.sizeText.setVisibility(View.VISIBLE);
			viewholder.sizeText.setText(info.getSize());
			viewholder.dateText.setText(info.getCreateDate());
		}
		viewholder.fileIcon.setImageResource(info.getImageResId());
		viewholder.nameText.setText(info.getName());
		viewholder.checkBox.setChecked(info.getChecked());
		viewholder.checkBox.setTag(Integer.valueOf(position));
		return convertView;
	}

	/**
	 * Clears every flag without touching checkNum or redrawing; refeshData pairs it with the
	 * counter reset and header update.
	 */
	public void initSelected() {
		for (int i = 0; i < mDatas.size(); i++) {
			FileInfo info = (FileInfo) mDatas.get(i);
			info.setChecked(false);
		}

	}

	@Override
	public void inputPopUpOK(String name) {
		for (int i = 0; i < mDatas.size(); i++) {
			FileInfo info = (FileInfo) mDatas.get(i);
			if (info.getChecked()) {
				RenameYunFileThread thread = new RenameYunFileThread(mHandler,
						CloudFileActivity.uid, info, name);
				thread.start();
			}
		}
	}

	public void refeshData() {
		// Counter first, so updateTitle shows 0 selected, then the flags are cleared to match.
		CloudFileActivity.checkNum = 0;
		updateTitle();
		initSelected();
	}

	/**
	 * Holds a row's child views, stored on the row with setTag so recycled rows skip findViewById.
	 */
	public static class FileViewHolder {
		public CheckBox checkBox;
		ImageView fileIcon;
		TextView nameText;
		TextView sizeText;
		TextView dateText;
		LinearLayout topLayout;
		final CloudFileListAdapter adapter;
		public FileViewHolder(CloudFileListAdapter adapter)
		{
			this.adapter = adapter;
		}
	}

	public void setZeroOrAllSelect(boolean isAllSelected) {
		if (isAllSelected) {
			// checkNum is set first and then serves as the loop bound.
			CloudFileActivity.checkNum = mDatas.size();
			for (int i = 0; i < CloudFileActivity.checkNum; i++) {
				FileInfo info = (FileInfo) mDatas.get(i);
				info.setChecked(true);
			}
		} else {
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo info = (FileInfo) mDatas.get(i);
				info.setChecked(false);
			}
			CloudFileActivity.checkNum = 0;
		}
		notifyDataSetChanged();
		updateTitle();
	}

	DownloadManager downloadManager;

	@Override
	public void toolsClickListener(int id) {
		switch (id) {
		case R.id.tool_move:// 移动
			moveFile();
			break;
		case R.id.tool_delete:// 删除
			// Counts checked flags directly instead of trusting checkNum. With none a toast
			// appears, otherwise the confirm dialog hands its confirmation to dialogConfrim.
			int nums = 0;
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo mFile = (FileInfo) mDatas.get(i);
				if (mFile.getChecked()) {
					nums++;
				}
			}

			if (nums == 0) {
				AppUtils.showToast(mContext, R.string.please_selet_delete);
			} else {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.showContent(R.string.confirm_delete);
				confirmDialog.setConfirmListener(this); // 删除回调函数
			}
			break;
		case R.id.tool_main:// 下载
			int num = 0;

			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo mFile = (FileInfo) mDatas.get(i);
				if (mFile.getChecked()) {
					num++;
				}
			}

			if (num == 0) {
				AppUtils.showToast(mContext, R.string.please_selet_download);
			} else {
				// Runs on the thread pool executor rather than the default serial one, with the
				// user id as params[0].
				new DownloadAsyncTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, CloudFileActivity.uid);
			}
			break;
		case R.id.tool_rename:// 重命名
			// index keeps the last checked position and matters only when count is exactly 1.
			int count = 0;
			int index = 0;
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo info = (FileInfo) mDatas.get(i);
				if (info.getChecked()) {
					index = i;
					count++;
				}
			}
			if (count > 1) {
				AppUtils.showToast(mContext, R.string.limit_rename);
			} else if (count == 0) {
				AppUtils.showToast(mContext, R.string.please_select_rename);
			} else {
				// The window is built on first use and reused, with this adapter receiving its OK
				// through inputPopUpOK.
				if (mRenameWindow == null) {
					mRenameWindow = new InputPopWindow(mContext, 1);
					mRenameWindow.setInputPopUpOKListener(this);
				}
				FileInfo info = (FileInfo) mDatas.get(index);
				mRenameWindow.initWindowUI(info.getName());
				mRenameWindow.showPopWindow();
			}
			break;
		}
	}

	/**
	 * Builds the download entries off the UI thread and queues them in onPostExecute on the UI
	 * thread. onPreExecute shows the loading indicator that onPostExecute dismisses.
	 */
	static class DownloadAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		Map addressMap = new HashMap();
		final CloudFileListAdapter adapter;
		final List mFiles;

		DownloadAsyncTask (CloudFileListAdapter adapter)
		{
			this.adapter = adapter;
			// Copies the list reference by reference, so a listing swapped in by mHandler
			// meanwhile does not change which entries are visited. The FileInfo objects are
			// shared, so checked flags are read as they stand when the loop reaches them.
			this.mFiles = new ArrayList(adapter.mDatas);
		}
		
		private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
		Boolean flag = false;
		/**
		 * One pending download: source address, display name and target path inside the download
		 * directory.
		 */
		static class DownloadInfo {
			final DownloadAsyncTask task;
			public DownloadInfo(DownloadAsyncTask task, String url, String fileName, String target) {
				this.task = task;
				this.url = url;
				this.fileName = fileName;
				this.target = target;
			}
			public String url;
			public String fileName;
			public String target;
		}

		/**
		 * Throws for any name with a path segment equal to "..", splitting on either slash:
		 * "a/../b" throws, "a..b" passes, and null comes back unchanged. doInBackground catches
		 * the throw, so only that entry is dropped.
		 */
		private static String checkFileName(String name) throws IOException {
			if (name != null) {
				for (String part : name.split("[/\\\\]")) {
					if ("..".equals(part)) {
						throw new IOException("Invalid file name: " + name);
					}
				}
			}
			return name;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Boolean doInBackground(String... params) {
			// Notifies the CALLBACK_MODIFY_ADD_DOWNLOAD listener before any work, from the
			// background thread.
			CallbackUtils.callCallback("CALLBACK_MODIFY_ADD_DOWNLOAD",
					CallbackBundleType.CALLBACK_MODIFY_ADD_DOWNLOAD, null);
			for (int i = 0; i < mFiles.size(); i++) {
				FileInfo info = null;
				FileInfo file = (FileInfo) mFiles.get(i);
				if (file.getChecked()) {
					info = (FileInfo) mFiles.get(i);
				} else {
					continue;
				}
				String fileType = info.getType();
				// A folder is expanded through HttpDao.getFiles: each entry under the map's "file"
				// key is queued by its own name directly in the download directory, with no
				// further descent into the listing.
				if ("folder".equals(fileType)) {
					Map filesMap = HttpDao.getFiles(params[0], info.getId());
					if (filesMap != null && filesMap.size() > 0) {
						List infoList = (List) filesMap.get("file");
						if (infoList.size() > 0) {
							Iterator infoIter = infoList.iterator();
							while (infoIter.hasNext()) {
								FileInfo fileInfo = (FileInfo) infoIter.next();
								try {
									String tempPath = "";
									tempPath += AppUtils.getDownloadPath();
									String address = HttpDao.getDownloadaddress(fileInfo.getId());
									DownloadInfo downInfo = new DownloadInfo(this, address, fileInfo.getName(), tempPath + checkFileName(fileInfo.getName()));
									mDownloadInfoList.add(downInfo);
									// flag is overwritten on every entry; the returned result
									// reflects whether any entry was prepared.
									flag = true;
								} catch (JSONException e) {
									e.printStackTrace();
									flag = false;
								} catch (Exception e) {
									e.printStackTrace();
									flag = false;
								}
							}
						} else {
							LogUtils.e("下载列表里没有文件可以下载");
							flag = false;
						}
					}
				} else {
					try {
						String address = HttpDao
								.getDownloadaddress(info.getId());
						String tempPath = "";
						tempPath += AppUtils.getDownloadPath();
						DownloadInfo downInfo = new DownloadInfo(this, address, info.getName(), tempPath + checkFileName(info.getName()));
						mDownloadInfoList.add(downInfo);
						flag = true;
					} catch (JSONException e) {
						e.printStackTrace();
						flag = false;
					} catch (Exception e) {
						e.printStackTrace();
						flag = false;
					}
				}
			}
			// Success means at least one entry was prepared, so three checked files with one
			// failure still return true.
			return !mDownloadInfoList.isEmpty();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissLoading();
			// Toasts success, tells the switch-cloud listener, queues the downloads and then
			// updates the activity and preferences.
			if (result) {
				AppUtils.showToast(adapter.mContext, R.string.add_download_success);
				CallbackUtils.callCallback(
						"CALLBACK_FILEMANAGER_SWITCH_CLOUD",
						CallbackBundleType.CALLBACK_FILEMANAGER_SWITCH_CLOUD,
						null);
				for (int i = 0 ; i <  mDownloadInfoList.size() ; i ++)
				{
					DownloadInfo downloadInfo = mDownloadInfoList.get(i);
					try 
					{
						// Each entry is queued on its own, so one that throws is logged and the
						// rest are still added.
						adapter.downloadManager.addNewDownload(downloadInfo.url, downloadInfo.fileName, downloadInfo.target, true, false, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// setTimer is called only when the adapter sits inside a CloudFileActivity.
				if (adapter.mContext instanceof CloudFileActivity) {
					((CloudFileActivity) adapter.mContext).setTimer();
				}
				// Writes isCloseed as false into both the FILEMANAGER and CLICK preference stores,
				// committing each.
				PreferenceStore ps = new PreferenceStore(adapter.mContext, "FILEMANAGER");
				ps.putBoolean("isCloseed", false);
				ps.commit();
				PreferenceStore psOpendownload = new PreferenceStore(adapter.mContext, "CLICK");
				psOpendownload.putBoolean("isCloseed", false);
				psOpendownload.commit();
			} else {
				// Nothing could be prepared, so the user is again asked to select files to
				// download.
				AppUtils.showToast(adapter.mContext, R.string.please_selet_download);
			}
		}

		@Override
		protected void onPreExecute() {
			AppUtils.showLoading(adapter.mContext);
			super.onPreExecute();
		}

	}
}
