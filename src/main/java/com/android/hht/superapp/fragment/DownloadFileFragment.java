/*
 * Shows two sections of the download screen: downloads still under way, read from the shared
 * DownloadManager, and finished files from the app's download folder, leaving out any name still
 * in the download list. onAttach gets the manager first. onCreateView then binds the views, fills
 * both sections, sets the host activity's empty-state views and registers three CallbackBundle
 * listeners so other screens can ask for a refresh. Each downloading row is drawn by a
 * DownloadItemViewHolder, and download events reach it through a DownloadRequestCallBack that
 * holds the holder weakly. A row refreshed in the SUCCESS state removes its download and rebuilds
 * both sections, so the file moves to the finished list.
 */
package com.android.hht.superapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.DownloadListActivity2;
import com.android.hht.superapp.FileChildrenShowActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.NativeFileManagerAdapter;
import com.android.hht.superapp.download.DownloadInfo;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadManager.ManagerCallBack;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.RoundProgressBar;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Static so the host activity and other callers can reach it; onDestroyView clears it only
	 * while it still points at this fragment's view.
	 */
	public static  TextView downloading_tv;
	public static  TextView downloaded_tv;
	ListView downloadinglistView;
	private ListView downloadedlistView;
	TextView cancel_all;
	TextView stop_all;
	LinearLayout downloading_fragment_layout;
	private LinearLayout downloaded_fragment_layout;
	NativeFileManagerAdapter downloadedLlistViewAdapter;
	DownloadListAdapter downloadingLlistViewAdapter;
	Activity mContext;
	private View view;
	DownloadManager downloadManager = null;
	/**
	 * Backs the finished-files list: it is handed to the finished-files adapter and read by
	 * onItemClick by row position, so it must stay in the same order as the rows shown.
	 */
	private ArrayList mFileInfos = new ArrayList();

	/**
	 * Number of downloads in the manager as last read by addDownloadingListview or downloadcb;
	 * setIsVisibility reads it together with the size of mFileInfos.
	 */
	int count = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_all:
			cancelAll();
			break;
		case R.id.stop_all:
			stopAll();
			break;
		default:
			return;
		}
	}
	/**
	 * Reacts to the select-file-count notice: a true "checkbox" flag hides the downloading
	 * section, and a false one shows it again only when downloads remain.
	 */
	CallbackBundle cb = new CallbackBundle() {

		@Override

		public void IMcallback(List msgs) {

		}

		@Override
		public void callback(Bundle callbackbudle) {
			if (callbackbudle.getBoolean("checkbox")) {
				downloading_fragment_layout.setVisibility(View.GONE);

			} else {
				if (downloadManager.getDownloadInfoListCount() > 0) {
					downloading_fragment_layout.setVisibility(View.VISIBLE);
				}
			}
		}

	};
	/**
	 * Reacts to the download-tip notice by rebuilding both sections; the adapter is created here
	 * only if the downloading list has none yet, and later calls just refresh it.
	 */
	CallbackBundle downloadcb = new CallbackBundle() {

		@Override
		public void IMcallback(List msgs) {

		}

		@Override
		public void callback(Bundle callbackbundle) {
			count = downloadManager.getDownloadInfoListCount();

			if (count > 0) {
				if (downloadingLlistViewAdapter==null) {
					downloadingLlistViewAdapter = new DownloadListAdapter(mContext);
					downloadinglistView.setDividerHeight(1);
					downloadinglistView.setAdapter(downloadingLlistViewAdapter);

					setListViewHeight(downloadinglistView, count, downloadingLlistViewAdapter);
				}

			} else {
				downloading_fragment_layout.setVisibility(View.GONE);
			}
			addDownloadedListview();
			addDownloadingListview();
			setIsVisibility();

		}

	};
	/**
	 * Reacts to deletions in the finished list by passing the remaining count on to the activity
	 * registered as "DownloadListActivity", with the selection reset to 0.
	 */
	CallbackBundle fileManagerDelete = new CallbackBundle() {

		@Override
		public void IMcallback(List msgs) {

		}

		@Override
		public void callback(Bundle callbackbundle) {
			// the downloaded files left; the field keeps the downloads under way for setIsVisibility
			int count = callbackbundle.getInt("count");
			Bundle bundle = new Bundle();
			bundle.putInt("selectNum", 0);
			bundle.putBoolean("checkbox", true);
			bundle.putInt("count", count);
			CallbackUtils.callCallback("DownloadListActivity", CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT, bundle);
			// With files left, only the title and list height change; with none, setIsVisibility
			// decides whether the whole screen shows the empty state.
			if (count > 0) {
				downloaded_tv.setText(String.format(getResources().getString(R.string.download_file), count));
				setListViewHeight(downloadedlistView, count, downloadedLlistViewAdapter);
			} else {
				setIsVisibility();
			}

		}
	};

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		// The manager must be set here, before onCreateView, because building the view reads the
		// download count at once.
		this.downloadManager = DownloadService.getDownloadManager(mContext);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.downloadtarget, container, false);
		initView();
		// The downloading section is filled first, so the field count is current when
		// setIsVisibility runs two steps later.
		addDownloadingListview();
		addDownloadedListview();
		setIsVisibility();
		CallbackUtils.registerCallback("DownloadFileFragment", CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT, cb);
		CallbackUtils.registerCallback("CALLBACK_UPDATE_DOWNLOADTIP", CallbackBundleType.CALLBACK_UPDATE_DOWNLOADTIP, downloadcb);
		CallbackUtils.registerCallback("CALLBACK_UPDATE_FILEMANAGER_DELETE", CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_DELETE, fileManagerDelete);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// the screen in front takes the delete notices (DownloadListActivity registers the same key)
		CallbackUtils.registerCallback("CALLBACK_UPDATE_FILEMANAGER_DELETE", CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_DELETE, fileManagerDelete);
	}

	@Override
	public void onDestroyView() {
		// The identity check keeps these static fields when another instance has already pointed
		// them at its own views, so only this fragment's views are released.
		if (view != null && downloading_tv == view.findViewById(R.id.downloading_tv)) {
			downloading_tv = null;
		}
		if (view != null && downloaded_tv == view.findViewById(R.id.downloaded_tv)) {
			downloaded_tv = null;
		}
		super.onDestroyView();
	}

	final void addDownloadedListview() { 
			// Example: a folder holding a.pdf, b.mp3 and the package folder, with b.mp3 still in
			// the download list, leaves only a.pdf, so the title shows 1.
			ArrayList arrayList = filterDownloadingFile(AppUtils.getDownloadPath());
			if (arrayList != null && arrayList.size() > 0) {
				downloaded_fragment_layout.setVisibility(View.VISIBLE);
				downloaded_tv.setText(String.format(getResources().getString(R.string.download_file), arrayList.size()));
				updateDownloadedUI(arrayList);
				setListViewHeight(downloadedlistView, arrayList.size(), downloadedLlistViewAdapter);
			} else {
				// Clearing the field here makes setIsVisibility see an empty finished list once
				// the folder holds nothing.
				mFileInfos.clear();
				downloaded_fragment_layout.setVisibility(View.GONE);
			}
	}

	final void addDownloadingListview() {
			// Stored in the field rather than a local, because setIsVisibility and downloadcb read
			// the same count afterwards.
			count = downloadManager.getDownloadInfoListCount();
			downloading_tv.setText(String.format(getResources().getString(R.string.download_not_compelte_file), count));
			if (count > 0) {
				downloading_fragment_layout.setVisibility(View.VISIBLE);
				updateDownloadingUI();
				setListViewHeight(downloadinglistView, count, downloadingLlistViewAdapter);
			} else {
				downloading_fragment_layout.setVisibility(View.GONE);
				downloaded_tv.setFocusable(true);
				downloaded_tv.setFocusableInTouchMode(true);
			}

	}

	/**
	 * Lists the files of a directory, leaving out files that are still in the
	 * download list and the app's own package folder.
	 * 
	 * @param currentdirectory
	 *            directory to list
	 * @return the remaining file infos
	 */

	private ArrayList filterDownloadingFile(String currentdirectory) {
		// This local list shadows the field of the same name; the field is filled only later, by
		// updateDownloadedUI.
		ArrayList mFileInfos = initFileInfos(currentdirectory);
		if (mFileInfos != null && mFileInfos.size() > 0) {
			int num = downloadManager.getDownloadInfoListCount();
			for (int i = 0; i < num; i++) {
				DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);

				// Walking backwards lets remove(j) run without skipping the entry that slides into
				// slot j, and the inner loop keeps going so every file with the same name is
				// dropped.
				for (int j = mFileInfos.size() - 1; j >= 0; j--) {// 可能会有相同的个例

					FileInfo f = (FileInfo) mFileInfos.get(j);
					if (f.getName().equals(downloadInfo.getFileName())) {
						mFileInfos.remove(j);
					}
				}

			}
			if (mFileInfos.size() > 0) {
				for (int i = mFileInfos.size() - 1; i >= 0; i--) {
					FileInfo f = (FileInfo) mFileInfos.get(i);

					// The break stops after the first match found from the end, so at most one
					// entry with this name is removed.
					if (f.getName().equals(getResources().getString(R.string.package_name))) {
						//剔除多余文件包
						mFileInfos.remove(i);
						break;
					}
				}
			}
		}

		return mFileInfos;
	}

	/**
	 * init View
	 * 
	 */
	private void initView() {

		downloading_tv = (TextView) view.findViewById(R.id.downloading_tv);
		downloaded_tv = (TextView) view.findViewById(R.id.downloaded_tv);
		downloadinglistView = (ListView) view.findViewById(R.id.downloading_listView);
		downloadedlistView = (ListView) view.findViewById(R.id.downloaded_listView);
		// Clicks open finished files, and long clicks cancel a single download; each list gets
		// only the one listener it needs.
		downloadedlistView.setOnItemClickListener(this);
		downloadinglistView.setOnItemLongClickListener(this);
		downloading_fragment_layout = (LinearLayout) view.findViewById(R.id.downloading_fragment_layout);
		downloaded_fragment_layout = (LinearLayout) view.findViewById(R.id.downloaded_fragment_layout);
		cancel_all = (TextView) view.findViewById(R.id.cancel_all);
		stop_all = (TextView) view.findViewById(R.id.stop_all);

		cancel_all.setOnClickListener(this);
		stop_all.setOnClickListener(this);
	}

	/**
	 * Switches the host activity's static views: when both sections are empty it shows the
	 * empty-data layout and hides the content and the selection bar, otherwise it only swaps the
	 * empty layout for the content.
	 */
	final   void setIsVisibility() {
		if (!(mFileInfos.size() > 0) && !(count > 0)) {
			DownloadListActivity2.nulldata_rl.setVisibility(View.VISIBLE);
			DownloadListActivity2.filemanager_content_layout.setVisibility(View.GONE);
			DownloadListActivity2.toolView.setVisibility(View.GONE);
			DownloadListActivity2.filemanager_native_rg.setVisibility(View.VISIBLE);
			DownloadListActivity2.downloadlist_line_layout.setVisibility(View.VISIBLE);
			DownloadListActivity2.titleLayout.setVisibility(View.VISIBLE);
			DownloadListActivity2.selectLayout.setVisibility(View.GONE);
		} else {
			DownloadListActivity2.nulldata_rl.setVisibility(View.GONE);
			DownloadListActivity2.filemanager_content_layout.setVisibility(View.VISIBLE);

		}
	}

	private void updateDownloadedUI(ArrayList allFileInfos) {
		// The field is cleared and refilled in place instead of being replaced, so the same list
		// object given to the adapter's constructor is the one refilled.
		mFileInfos.clear();
		mFileInfos.addAll(allFileInfos);
		if (downloadedLlistViewAdapter == null) {
			downloadedLlistViewAdapter = new NativeFileManagerAdapter(mContext, mFileInfos);
			downloadedlistView.setAdapter(downloadedLlistViewAdapter);
		} else {
			downloadedLlistViewAdapter.notifyDataSetChanged();
		}

	}

	private void updateDownloadingUI() {
		if (downloadingLlistViewAdapter == null) {
			downloadingLlistViewAdapter = new DownloadListAdapter(mContext);
			downloadinglistView.setAdapter(downloadingLlistViewAdapter);
		} else {
			downloadingLlistViewAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Asks first and acts only on confirm; afterwards both toolbar buttons are disabled, and a row
	 * refresh turns them back on.
	 */
	public void cancelAll() {
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
		confirmDialog.showContent(R.string.file_cancel_all_download);
		confirmDialog.setConfirmListener(new ConfirmListener() {

			@Override
			public void dialogConfrim() {
				// The count is read once before the loop, and index 0 is passed on every pass, so
				// the loop always removes at the head of the list.
				int count = downloadManager.getDownloadInfoListCount();
				for (int i = 0; i < count; i++) {
					try {
						downloadManager.removeDownload(0);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				downloadingLlistViewAdapter.notifyDataSetChanged();
				stop_all.setEnabled(false);
				cancel_all.setEnabled(false);
			}
		});

	}

	public void stopAll() {
		int count = downloadManager.getDownloadInfoListCount();
		// The button's current label is the toggle state: matching the stop text means pause
		// everything, and matching the continue text means resume.
		String downloadText = stop_all.getText().toString();

		String allStopText = getResources().getString(R.string.download_all_stop);
		String allContinueText = getResources().getString(R.string.download_all_continue);
		if (allStopText.equals(downloadText)) {
			stop_all.setText(allContinueText);

			for (int i = 0; i < count; i++) {
				try {
					downloadManager.stopDownload(i);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

		} else if (allContinueText.equals(downloadText)) {
			stop_all.setText(allStopText);
			boolean enableButtons = false;
			// enableButtons is never reset inside the loop, so once one item is waiting, started,
			// failed or cancelled, the buttons stay enabled for all later items too.
			for (int i = 0; i < count; i++) {
				try {
					DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);

					switch (downloadInfo.getState()) {
					// Only FAILURE and CANCELLED are restarted; WAITING and STARTED just count as
					// active, and LOADING and SUCCESS leave the flag unchanged.
					case WAITING:
						enableButtons = true;
						break;
					case STARTED:
						enableButtons = true;
						;
						break;
					case LOADING:
						break;
					case FAILURE:
						downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
						enableButtons = true;
						;
						break;
					case CANCELLED:
						downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
						enableButtons = true;
						;
						break;
					case SUCCESS:
						break;

					}

					if (enableButtons) {
						cancel_all.setEnabled(true);
						stop_all.setEnabled(true);
					} else {
						stop_all.setEnabled(false);
					}

				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
			}

		}
		// Redraws every visible row so each one shows its new state and icon.
		downloadingLlistViewAdapter.notifyDataSetChanged();

	}

	/**
	 * Forwards every download event to the row that last showed this download; userTag holds a
	 * WeakReference to that row's holder, set in getView.
	 */
	class DownloadRequestCallBack extends RequestCallBack {

		private void refreshListItem() {
			// No tag means no row has shown this download yet, so there is nothing to redraw.
			if (userTag == null) {
				return;
			}
			WeakReference tag = (WeakReference) userTag;
			DownloadItemViewHolder holder = (DownloadItemViewHolder) tag.get();
			if (holder != null) {
				holder.refresh();
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}

	/**
	 * Reads its rows straight from the DownloadManager by index, so row positions equal manager
	 * indexes; onItemLongClick depends on this.
	 */
	class DownloadListAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;

		public DownloadListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return downloadManager == null ? 0 : downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
			DownloadItemViewHolder viewHolder;
			// A new row gets its fields and its stop-button click bound by ViewUtils.inject, and
			// the holder is kept as the row's tag; a recycled row reuses that holder for the new
			// download.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.download_item, null);
				viewHolder = new DownloadItemViewHolder(downloadInfo);

				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
				viewHolder.refresh();
			} else {
				viewHolder = (DownloadItemViewHolder) convertView.getTag();
				viewHolder.update(downloadInfo);
			}
			// Only a download with a live handler gets event forwarding: a forwarding callback is
			// added if the ManagerCallBack has no base callback yet.
			HttpHandler handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack calBack = handler.getRequestCallBack();

				if (calBack instanceof ManagerCallBack) {
					ManagerCallBack mCallBack = (ManagerCallBack) calBack;
					if (mCallBack.getBaseCallBack() == null) {
						mCallBack.setBaseCallBack(new DownloadFileFragment.DownloadRequestCallBack());
					}
				}
				// The tag is set again on each getView because rows are recycled; progress events
				// then redraw whichever holder shows this download now.
				calBack.setUserTag(new WeakReference<DownloadItemViewHolder>(viewHolder));
			}

			return convertView;
		}

	}

	public class DownloadItemViewHolder {
		@ViewInject(R.id.loading_file_icon)
		ImageView download_icon;
		@ViewInject(R.id.downdload_fail)
		TextView download_fail_tip;
		@ViewInject(R.id.loading_file_label)
		TextView label;
		@ViewInject(R.id.down_progressbar)
		RoundProgressBar progressBar;
		@ViewInject(R.id.loading_file_state)
		TextView state;
		@ViewInject(R.id.stop_btn)
		ImageView stopImgBtn;

		private DownloadInfo downloadInfo;

		public DownloadItemViewHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;

		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();
		}

		public void refresh() {
			boolean mStopImgButton = false;

			download_fail_tip.setVisibility(View.GONE);

			// Both toolbar buttons are enabled first; the mStopImgButton check at the end decides
			// whether stop_all stays enabled.
			cancel_all.setEnabled(true);
			stop_all.setEnabled(true);

			download_icon.setImageResource(FileUtils.getFileIconResId(downloadInfo.getFileName(), false));
			label.setText(downloadInfo.getFileName());

			long fileLenght = downloadInfo.getFileLength();
			int progress = 0;
			if (fileLenght > 0) {
				// Multiplying before dividing keeps whole percents: 1000 of 3000 bytes gives
				// 100000 / 3000 = 33.
				progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
				progressBar.setVisibility(View.VISIBLE);
				stopImgBtn.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);

			} else {

				progressBar.setProgress(progress);

			}
			// The shown downloaded size is rebuilt from the rounded percent, so with the numbers
			// above it reads 33 * 3000 / 100 = 990 bytes, not 1000.
			long downloadedLength = progress * fileLenght / 100;
			state.setText((FileUtils.formatFileSize(downloadedLength))+" / "+FileUtils.formatFileSize(fileLenght));

			switch (downloadInfo.getState()) {
			case WAITING:
				stopImgBtn.setImageResource(R.drawable.music_continue);
				mStopImgButton = true;
				break;
			case STARTED:
			case LOADING:
				mStopImgButton = true;
				stopImgBtn.setImageResource(R.drawable.music_stop_btn);
				stop_all.setText(getResources().getString(R.string.download_all_stop));
				break;
			case FAILURE:
				progressBar.setVisibility(View.INVISIBLE);
				download_fail_tip.setVisibility(View.VISIBLE);
				stopImgBtn.setImageResource(R.drawable.friend_reload);
				mStopImgButton = true;
				break;
			case CANCELLED:
				stopImgBtn.setImageResource(R.drawable.music_continue);
				
				mStopImgButton = true;
				int count = downloadManager.getDownloadInfoListCount();
				// When the only download is cancelled, the toolbar label switches to continue, so
				// the next stopAll tap resumes it.
				if (count == 1) {
					stop_all.setText(getResources().getString(R.string.download_all_continue));
				}
				break;


			case SUCCESS:
				stopImgBtn.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				try {
					// A finished download leaves the manager, and its saved file gets the current
					// time as its last-modified time, before both sections are rebuilt so it shows
					// under finished files.
					downloadManager.removeDownload(downloadInfo);
					File targer = new File(downloadInfo.getFileSavePath());
					targer.setLastModified(System.currentTimeMillis());

				} catch (DbException e) {
					e.printStackTrace();
				}
				int num = downloadManager.getDownloadInfoListCount();
				addDownloadedListview();
				addDownloadingListview();
				setIsVisibility();
				

				break;
			default:

			}

			if (mStopImgButton) {
				cancel_all.setEnabled(true);
				stop_all.setEnabled(true);
				
			} else {
				stop_all.setEnabled(false);
			}

		}

		@OnClick(R.id.stop_btn)
		public void stop(View view) {

			// Toggles one row: running states pause, failed or cancelled ones restart with a fresh
			// forwarding callback, and other states do nothing.
			switch (downloadInfo.getState()) {
			case WAITING:
			case STARTED:
			case LOADING:
				try {
					downloadManager.stopDownload(downloadInfo);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);

				}
				break;
			case FAILURE:
			case CANCELLED:
				try {
					downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				// The adapter is refreshed so getView attaches the new callback and user tag to
				// the restarted download.
				downloadingLlistViewAdapter.notifyDataSetChanged();
				break;
			default:

				break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight into mFileInfos because the finished-files adapter was built over
		// that list.
		FileInfo file = (FileInfo) mFileInfos.get(position);
		if (file != null) {
			// Folders open in FileChildrenShowActivity with their path as the root directory;
			// images go to openImageFile; any other file is offered to other apps by its MIME
			// type.
			if (file.getisFolder()) {
				Intent intent = new Intent(mContext, FileChildrenShowActivity.class);
				intent.putExtra("Intent_Root_Dir", file.getPath());
				startActivity(intent);
			} else {
				String path = file.getPath();

				if (FileUtils.isImageFile(path)) {
					// 图片
					openImageFile(path);
				} else {// 打开 其它

					// get file type
					String type = FileUtils.getExtension(path);

					MimeTypeMap mime = MimeTypeMap.getSingleton();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The MIME type comes from the extension through MimeTypeMap.
					intent.setDataAndType(Uri.fromFile(new File(path)), mime.getMimeTypeFromExtension(type));
					// If no app can open the file, startActivity throws, and a toast is shown in
					// place of a crash.
					try {
						startActivity(intent);
					} catch (Exception e) {
						AppUtils.showToast(mContext, R.string.file_open_error);
					}
				}
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used as the manager index, which holds because DownloadListAdapter
		// serves rows by the same index.
		final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
		confirmDialog.showContent(R.string.file_cancel_all_download);
		confirmDialog.setConfirmListener(new ConfirmListener() {

			@Override
			public void dialogConfrim() {
				try {
					downloadManager.removeDownload(downloadInfo);
					int count = downloadManager.getDownloadInfoListCount();

					// After a removal, either the list height and title follow the new count, or
					// the section hides when nothing is left.
					if (count > 0) {
						downloadingLlistViewAdapter.notifyDataSetChanged();
						setListViewHeight(downloadinglistView, count, downloadingLlistViewAdapter);
						downloading_tv.setText(String.format(getResources().getString(R.string.download_not_compelte_file), count));

					} else {
						downloading_fragment_layout.setVisibility(View.GONE);
					}
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}

			}
		});

		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
