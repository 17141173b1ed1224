/*
 * Lists FileInfo entries (files and folders) with check boxes, and runs the delete, rename and
 * send-to-PC tools on the checked entries. Each entry's checked flag holds the selection. The
 * checked count and the title, tool bar and select-all views are static fields of
 * DownloadListActivity that this adapter reads and writes, so the count must move together with
 * the flags through setZeroOrAllSelect, refeshData or the check box listener. The constructor
 * registers a file-move callback under the activity's class name that drops checked entries
 * afterwards. Delete and rename post CallbackUtils events so other file-manager screens can
 * refresh.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.DownloadListActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.SendtoPCActivity;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superapp.view.InputPopWindow;
import com.android.hht.superapp.view.InputPopWindow.InputPopUpOKListener;
import com.android.hht.superapp.view.ToolsView.ToolsClickListener;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter implements UIHandlerContants,
		InputPopUpOKListener, ToolsClickListener, ConfirmListener {
	public final static String TAG = "FileListAdapter";
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	/**
	 * mType is compared only with FILTER_DOWNLOADING; any other type is reported as
	 * FILTER_TRANSFERING in the delete bundle.
	 */
	private static final int FILTER_DOWNLOADING = 0;
	private static final int FILTER_TRANSFERING = 1;

	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * A raw list; every element is cast to FileInfo wherever it is read.
	 */
	protected List mDatas;

	private int mType;
	private InputPopWindow mRenameWindow;

	private String callbackKey = null;

	private RelativeLayout.LayoutParams filenameParams = null;
	private RelativeLayout.LayoutParams foldernameParams = null;

	public ListViewAdapter(Activity context, List files, int type) {
		this.mContext = context;
		this.mDatas = files;
		this.mType = type;
		inflater = LayoutInflater.from(this.mContext);

		// The activity's class name is the key, so the file-move callback is tied to the screen
		// that built this adapter.
		callbackKey = context.getClass().getName();
		CallbackUtils.registerCallback(callbackKey,
				CallbackBundleType.CALLBACK_FILE_MOVE, mCallbackBundle);
	}

	// 文件移动后，移除已选中的条目并清空选择
	private CallbackBundle mCallbackBundle = new CallbackBundle() {

		@Override
		public void IMcallback(List list) {
		}

		// Runs after a move; the moved, checked entries leave the list and the selection resets,
		// which also refreshes the rows and title.
		@Override
		public void callback(Bundle bundle) {

			// Walks backwards so each removal shifts only indices already visited.
			for (int i = mDatas.size() - 1; i >= 0; --i) {
				FileInfo fileInfo = (FileInfo) mDatas.get(i);
				if (fileInfo.getChecked()) {
					mDatas.remove(fileInfo);
				}
			}
			setZeroOrAllSelect(false);
		}
	};

	/**
	 * Folders go through FileUtils.deleteDirectory and plain files through deleteFile; each
	 * checked entry is then taken out of the list, walking backwards for the same index reason as
	 * the move callback.
	 */
	private void deleteFiles() {
		for (int i = mDatas.size() - 1; i >= 0; --i) {
			FileInfo info = (FileInfo) mDatas.get(i);
			if (info.getChecked()) {
				String pathfile = info.getPath();
				File file = new File(pathfile);
				if (file.isDirectory())
					FileUtils.deleteDirectory(file);
				else
					FileUtils.deleteFile(file);
				mDatas.remove(info);
			}
		}
		notifyDataSetChanged();
		// count is the number of entries left after the delete, not the number removed.
		int num = mDatas.size();
		// 发送删除通知
		Bundle temp_bundle = new Bundle();
		temp_bundle.putInt("count", num);
		if (mType == FILTER_DOWNLOADING) {
			temp_bundle.putInt("type", FILTER_DOWNLOADING);
		} else {
			temp_bundle.putInt("type", FILTER_TRANSFERING);
		}
		CallbackUtils
				.callCallback(
						"CALLBACK_UPDATE_FILEMANAGER_DELETE",
						CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_DELETE,
						temp_bundle);
		AppUtils.showToast(mContext, R.string.title_toast_delete);
	}

	private void renameFile() {
		// Uses the shared static checkNum rather than recounting flags; renaming goes ahead only
		// when exactly one entry is checked.
		if (DownloadListActivity.checkNum == 0) {
			AppUtils.showToast(mContext, R.string.title_toast_select);
		} else if (1 == DownloadListActivity.checkNum) {
			// The popup is built on first use and reused, with this adapter receiving the entered
			// name through inputPopUpOK.
			if (mRenameWindow == null) {
				mRenameWindow = new InputPopWindow(mContext, 1);
				mRenameWindow.setInputPopUpOKListener(this);
			}
			String name = null;
			// The first checked entry's name pre-fills the popup.
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo info = (FileInfo) mDatas.get(i);
				if (info.getChecked()) {
					name = info.getName();
					break;
				}
			}
			mRenameWindow.initWindowUI(name);
			mRenameWindow.showPopWindow();

		} else {
			AppUtils.showToast(mContext, R.string.title_toast_select_one);
		}
	}

	public void initSelected() {
		for (int i = 0; i < mDatas.size(); i++) {
			FileInfo fileInfo = (FileInfo) mDatas.get(i);
			fileInfo.setChecked(false);
		}
	}

	/**
	 * true checks every entry and sets checkNum to the list size; false clears every flag and sets
	 * checkNum to 0; both then refresh rows and title.
	 */
	public void setZeroOrAllSelect(boolean flag) {
		if (flag) {
			DownloadListActivity.checkNum = mDatas.size();
			for (int i = 0; i < DownloadListActivity.checkNum; i++) {
				FileInfo fileInfo = (FileInfo) mDatas.get(i);
				fileInfo.setChecked(true);
			}
		} else {
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo fileInfo = (FileInfo) mDatas.get(i);
				fileInfo.setChecked(false);
			}
			DownloadListActivity.checkNum = 0;
		}
		notifyDataSetChanged();
		updateTitle();
	}

	/**
	 * Clamps a negative count to 0, swaps the title bar for the select bar, and shows and binds
	 * the tool bar only when it is not already shown. The select text reads cancel only when every
	 * entry is checked, e.g. 5 of 5, and select-all otherwise.
	 */
	final void updateTitle() {
		if (DownloadListActivity.checkNum < 0) {
			DownloadListActivity.checkNum = 0;
		}
		boolean shown = DownloadListActivity.toolView.isShown();
		// 将titleLayout替换成selectLayout
		DownloadListActivity.titleLayout.setVisibility(View.GONE);
		DownloadListActivity.selectLayout.setVisibility(View.VISIBLE);

		if (!shown) {
			DownloadListActivity.toolView.setVisibility(View.VISIBLE);
			DownloadListActivity.toolView.nativeView();
			DownloadListActivity.toolView.setToolsClickListener(this);
		}

		DownloadListActivity.titleNumText.setText("已选中"
				+ DownloadListActivity.checkNum + "项");
		// 改变“全选”/"取消"的文本内容
		DownloadListActivity.selectText.setText(R.string.select_all);
		if (mDatas.size() == DownloadListActivity.checkNum) {
			DownloadListActivity.selectText.setText(R.string.cancel_select);
		}
	}

	/**
	 * Called before the count drops when a box is unchecked, so it catches the moment the list
	 * leaves the all-checked state.
	 */
	final void setAllSelectTittle() {
		if (DownloadListActivity.checkNum == mDatas.size()) {
			DownloadListActivity.selectText.setText(R.string.select_all);
		}
	}

	static public class FileViewHolder {
		private final ListViewAdapter adapter;
		public CheckBox checkBox;
		ImageView fileIcon;
		TextView nameText;
		TextView sizeText;
		TextView dateText;

		public FileViewHolder(ListViewAdapter listViewAdapter) {
			adapter = listViewAdapter;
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
		return position;
	}

	/**
	 * Joins the paths of checked entries, each followed by ':', e.g. "/a.txt:/b.txt:"; with none
	 * checked the result is "".
	 */
	public String getTransferFiles() {
		String temp = "";
		for (int i = 0; i < mDatas.size(); ++i) {
			FileInfo fileInfo = (FileInfo) mDatas.get(i);
			if (fileInfo.getChecked()) {
				temp += fileInfo.getPath() + ":";
			}
		}
		return temp;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder holder = null;
		// final so the check box listener below updates this row's current entry.
		final FileInfo info = (FileInfo) mDatas.get(position);

		if (convertView == null) {
			holder = new FileViewHolder(this);
			convertView = inflater.inflate(R.layout.filelist_item_view, null);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_select);
			holder.fileIcon = (ImageView) convertView
					.findViewById(R.id.imageview_file_type);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.textview_file_name);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.textview_file_size);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.textview_modify_time);

			convertView.setTag(holder);

			// Computed once from the first inflated row. File names keep the layout's own params;
			// folder names get a fixed 350-pixel width, vertical centring and a left margin of
			// that row's icon width plus 15.
			if (filenameParams == null || foldernameParams == null) {
				filenameParams = (RelativeLayout.LayoutParams) holder.nameText
						.getLayoutParams();

				Resources res = mContext.getResources();
				Drawable img = res.getDrawable(info.getImageResId());
				foldernameParams = new RelativeLayout.LayoutParams(350,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				foldernameParams.addRule(RelativeLayout.CENTER_VERTICAL);
				foldernameParams.leftMargin = img.getIntrinsicWidth() + 15;
			}

		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		// Replaced on every bind so a recycled box updates the entry it shows now. It is set
		// before setChecked below, and the comparison with the entry's flag keeps that binding
		// call from changing the count.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// 仅在选中状态确实变化时处理
						if (isChecked != info.getChecked()) {
							info.setChecked(isChecked);

							if (isChecked) {
								DownloadListActivity.checkNum++;
							} else {
								// Runs while checkNum still equals the list size, before the
								// decrement.
								setAllSelectTittle();
								DownloadListActivity.checkNum--;
							}
							updateTitle();
							DownloadListActivity.setCheckBoxState();
						}
					}
				});

		if (info.getisFolder()) {
			// 文件夹不显示大小和修改时间
			holder.nameText.setLayoutParams(foldernameParams);
			holder.sizeText.setVisibility(View.GONE);
			holder.dateText.setText("");
		} else {
			// 文件显示大小和修改时间
			holder.nameText.setLayoutParams(filenameParams);
			holder.sizeText.setVisibility(View.VISIBLE);
			// Files show their last-modified time, e.g. "2020-01-31 08:05:09" in this pattern.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String modifiedTime = dateFormat.format(info.getLastModified());
			holder.sizeText.setText(info.getSize());
			holder.dateText.setText(modifiedTime);
		}

		holder.fileIcon.setImageResource(info.getImageResId());
		holder.nameText.setText(info.getName());
		holder.checkBox.setChecked(info.getChecked());
		return convertView;
	}

	/**
	 * Renames the first checked entry and records its index in the entry so the updated object can
	 * be written back to the same slot. A name already present in the parent folder is rejected
	 * with a toast, and nothing changes.
	 */
	@Override
	public void inputPopUpOK(String name) {

		FileInfo info = null;
		for (int i = 0; i < mDatas.size(); i++) {
			FileInfo tmpInfo = (FileInfo) mDatas.get(i);
			if (tmpInfo.getChecked() == true) {
				info = tmpInfo;
				info.setPosition(i);
				break;
			}
		}

		String path = info.getPath();
		File fromFile = new File(path);
		if (FileUtils.isFileExists(name, fromFile.getParent())) {
			AppUtils.showToast(mContext, R.string.title_toast_already_exist);
			return;
		} else if (!FileUtils.renameFile(fromFile, name)) {
			// 修改失败
			Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
		} else {
			AppUtils.showToast(mContext, R.string.title_toast_rename);
			// The new path is built as parent folder, "/", then the new name.
			String toPathFile = fromFile.getParent() + "/" + name;
			info.setName(name);
			info.setPath(toPathFile);
			mDatas.set(info.getPosition(), info);
			notifyDataSetChanged();
			CallbackUtils.callCallback("CALLBACK_FILEMANAGER_SWITCH",
					CallbackBundleType.CALLBACK_FILEMANAGER_SWITCH, null);
		}
	}

	// 重置界面的选择状态。
	public void refeshData() {
		// Clears the shared count and title before clearing the entry flags, so all three show no
		// selection.
		DownloadListActivity.checkNum = 0;
		updateTitle();
		initSelected();
	}

	@Override
	public void dialogConfrim() {
		// Reached when the delete confirmation dialog is accepted.
		deleteFiles();
	}

	@Override
	public void toolsClickListener(int res) {
		switch (res) {
		case R.id.tool_delete:
			// Recounts the flags here instead of trusting the static checkNum.
			int checkNumber = 0;
			for (int i = 0; i < mDatas.size(); ++i) {
				FileInfo fileInfo = (FileInfo) mDatas.get(i);
				if (fileInfo.getChecked()) {
					checkNumber++;
				}
			}
			if (checkNumber == 0) {
				AppUtils.showToast(mContext, R.string.title_selecttoast_delete);
			} else {
				ConfirmDialog mConfirmDialog = new ConfirmDialog(mContext);
				mConfirmDialog.showContent(R.string.fileManager_delete);
				mConfirmDialog.setConfirmListener(this);
			}
			break;
		case R.id.tool_rename:
			renameFile();
			notifyDataSetChanged();
			break;
		case R.id.tool_main:
			int frequency = 0;
			for (int i = 0; i < mDatas.size(); ++i) {
				FileInfo fileInfo = (FileInfo) mDatas.get(i);
				if (fileInfo.getChecked()) {
					frequency++;
				}
			}
			if (frequency == 0) {
				// 没有选中的文件
				AppUtils.showToast(mContext, R.string.title_selecttoast_toPc);
			} else {
				String transferFiles = getTransferFiles();
				Intent intent = new Intent(mContext, SendtoPCActivity.class);
				intent.putExtra("com.android.hht.superapp.SendtoPCActivity.SendFilesPath",
						transferFiles);
				// Checked paths travel to SendtoPCActivity as one ':'-joined string with request
				// code 100; the cast below needs the context to be a DownloadListActivity.
				mContext.startActivityForResult(intent, 100);
				((DownloadListActivity) mContext).cancelSelectFile();
			}
			// The switch callback fires whether or not any file was checked.
			CallbackUtils
					.callCallback(
							"CALLBACK_FILEMANAGER_SWITCH",
							CallbackBundleType.CALLBACK_FILEMANAGER_SWITCH,
							null);
			break;
		default:
			break;
		}
	}
}
