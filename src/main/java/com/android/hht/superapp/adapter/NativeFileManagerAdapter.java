/*
 * Backs a file list of checkable FileInfo rows and acts on the checked rows when toolbar buttons
 * fire: delete after a confirm dialog, send their paths to SendtoPCActivity, or rename the single
 * checked one through a pop-up. The field checkNum holds the number of checked rows;
 * CheckChangeListener moves it one row at a time, setZeroOrAllSelect sets it in bulk, and
 * updateTitle broadcasts it through CallbackUtils. The constructor registers callbacks for
 * select-all and for a finished move, and attaches itself to the static
 * DownloadListActivity2.toolView, so that view must exist before construction. mHandler passes
 * result messages to FileListHandler, which replaces mDatas.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.DownloadListActivity2;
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
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NativeFileManagerAdapter extends BaseAdapter implements
		UIHandlerContants, InputPopUpOKListener, ToolsClickListener, ConfirmListener {
	public static final String TAG = "FileListAdapter";
	/**
	 * 移动需要的callback
	 */
	private String callbackKey = null;
	/**
	 * 相关数据集合
	 */
	protected List mDatas;
	/**
	 * 相关的数据处理过程的状态表示常量
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	private LayoutInflater inflater;
	Activity mContext;

	private RelativeLayout.LayoutParams filenameParams = null;
	private RelativeLayout.LayoutParams foldernameParams = null;

	private InputPopWindow mRenameWindow;

	/**
	 * Count of checked rows; renameFile trusts it to tell zero, one or many selections apart, and
	 * updateTitle clamps it at zero.
	 */
	int checkNum = 0;

	// 消息句柄
	Handler mHandler = new FileListHandler(this);

	/**
	 * The move callback is keyed by the activity's class name, while the select-all callback is
	 * keyed by TAG. Both callback fields are set by field initializers, which run before this
	 * body.
	 */
	public NativeFileManagerAdapter(Activity context, ArrayList datas) {
		mContext = context;
		mDatas = datas;
		inflater = LayoutInflater.from(mContext);
		callbackKey = mContext.getClass().getName();
		DownloadListActivity2.toolView.setToolsClickListener(this);
		CallbackUtils.registerCallback(callbackKey,
				CallbackBundleType.CALLBACK_FILE_MOVE, moveCallback);
		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_NAVIGATIONBAR,
				navigationBarCallback);
	}

	/**
	 * 删除文件或者文件夹
	 */
	private void deleteFiles() {
		// Walks backwards so that removing an item does not shift the indices still to be visited.
		for (int i = mDatas.size() - 1; i >= 0; i--) {
			FileInfo bean = (FileInfo) mDatas.get(i);
			if (bean.getChecked()) {
				String path = bean.getPath();
				File file = new File(path);
				if (file.isDirectory()) {
					FileUtils.deleteDirectory(file);
				} else {
					FileUtils.deleteFile(file);
				}
				mDatas.remove(bean);
			}
		}
		notifyDataSetChanged();
		// The remaining row count is sent so the listener can update its total; with 5 rows and 2
		// checked, count is 3.
		int count = mDatas.size();
		Bundle b = new Bundle();
		b.putInt("count", count);
		CallbackUtils.callCallback("CALLBACK_UPDATE_FILEMANAGER_DELETE",
				CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_DELETE, b);
		AppUtils.showToast(mContext, R.string.file_delete_success);
	}

	/**
	 * 重命名文件
	 */
	private void renameFile() {
		// Only exactly one selection opens the rename window; zero or several show a toast
		// instead.
		if (checkNum == 0) {
			AppUtils.showToast(mContext, R.string.file_no_select);
		} else if (1 == checkNum) {
			// The pop-up is created once and reused, with this adapter as its OK listener, which
			// leads to inputPopUpOK.
			if (mRenameWindow == null) {
				mRenameWindow = new InputPopWindow(mContext, 1);
				mRenameWindow.setInputPopUpOKListener(this);
			}
			String name = null;
			for (int i = 0; i < mDatas.size(); i++) {
				FileInfo bean = (FileInfo) mDatas.get(i);
				if (bean.getChecked()) {
					name = bean.getName();
					break;
				}
			}
			// Prefills the window with the name of the first checked row in list order.
			mRenameWindow.initWindowUI(name);
			mRenameWindow.showPopWindow();
		} else
			AppUtils.showToast(mContext, R.string.file_more_select);
	}

	/**
	 * 编辑完信息之后，需要更新标题栏数据
	 * */
	final void updateTitle() {
		// Keeps a negative count from being published, clamping it to zero.
		if (checkNum < 0) {
			checkNum = 0;
		}
		Bundle b = new Bundle();
		b.putInt("selectNum", checkNum);
		b.putBoolean("checkbox", true);
		b.putInt("count", mDatas.size());
		// The same bundle goes to both listener keys so both screens show the same selected and
		// total counts.
		CallbackUtils.callCallback("DownloadListActivity",
				CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT, b);
		CallbackUtils.callCallback("DownloadFileFragment",
				CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT, b);
	}

	@Override
	public void dialogConfrim() {
		// ConfirmDialog calls this only when the user confirms, so files are removed from disk
		// only after that.
		deleteFiles();
	}

	public int getCheckNum() {
		return checkNum;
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
	 * 拼接要传输的文件路径
	 * */
	public String getTransferFiles() {
		// Joins the path of each checked row with a trailing colon, such as "/a/x.txt:/a/y.txt:";
		// returns an empty string when nothing is checked.
		FileInfo bean;
		String path = "";
		for (int i = 0; i < mDatas.size(); i++) {
			bean = (FileInfo) mDatas.get(i);
			if (bean.getChecked()) {
				path = path + bean.getPath() + ":";
			}
		}

		return path;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder holder = null;
		final FileInfo bean = (FileInfo) mDatas.get(position);
		if (convertView == null) {
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.file_list, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_ic);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.file_size);
			convertView.setTag(holder);
			// Both params are built once, from the first inflated row. Files keep the layout's own
			// params, while folders get a fixed width of 350 and a left margin of the first row's
			// icon width plus 15, since folders hide the size line.
			if (foldernameParams == null || filenameParams == null) {
				filenameParams = (RelativeLayout.LayoutParams) holder.nameText
						.getLayoutParams();
				Drawable d = mContext.getResources().getDrawable(
						bean.getImageResId());
				foldernameParams = new RelativeLayout.LayoutParams(350,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				foldernameParams.addRule(RelativeLayout.CENTER_VERTICAL);
				foldernameParams.leftMargin = d.getIntrinsicWidth() + 15;
			}
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}
		// A new listener is attached before setChecked below, so a rebound row never toggles the
		// previous row's FileInfo. The guard in CheckChangeListener absorbs the setChecked call.
		holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(
				this, bean));
		if (bean.getisFolder()) {
			holder.nameText.setLayoutParams(foldernameParams);
			holder.sizeText.setVisibility(View.GONE);
		} else {
			holder.nameText.setLayoutParams(filenameParams);
			holder.sizeText.setVisibility(View.VISIBLE);

			final SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String lastModified = sdf.format(bean.getLastModified());

			// The size and the formatted modification time share one text view, separated by
			// spaces.
			holder.sizeText.setText(bean.getSize() + "          "
					+ lastModified);
		}

		holder.fileIcon.setImageResource(bean.getImageResId());
		holder.nameText.setText(bean.getName());
		holder.checkBox.setChecked(bean.getChecked());
		return convertView;
	}

	/**
	 * Clears only the flags; callers must reset checkNum themselves, as refeshData does.
	 */
	public void initSelected() {
		for (int i = 0; i < mDatas.size(); i++) {
			((FileInfo) mDatas.get(i)).setChecked(false);
		}
	}

	@Override
	public void inputPopUpOK(String newName) {
		// Finds the first checked row and records its index with setPosition so the updated entry
		// can be written back to the same slot.
		FileInfo info = null;
		for (int i = 0; i < mDatas.size(); i++) {
			FileInfo item = (FileInfo) mDatas.get(i);
			if (item.getChecked()) {
				item.setPosition(i);
				info = item;
				break;
			}
		}
		String oldPath = info.getPath();
		File f = new File(oldPath);
		// 查看是否有同名的文件
		if (FileUtils.isFileExist(newName, f.getParent())) {
			AppUtils.showToast(mContext, R.string.file_rename_exist);
		} else if (FileUtils.renameFile(f, newName)) {
			AppUtils.showToast(mContext, R.string.file_rename_success);
			// The stored path is rebuilt from the parent and the new name with a "/" separator.
			String newPath = f.getParent() + "/" + newName;
			info.setName(newName);
			info.setPath(newPath);
			mDatas.set(info.getPosition(), info);
			notifyDataSetChanged();
		} else {
			AppUtils.showToast(mContext, R.string.file_rename_fail);
		}
	}

	/**
	 * 清空已选标记及初始化选中数
	 * */
	public void refeshData() {
		// Publishes a zero count first, then clears the row flags; no redraw is requested here.
		checkNum = 0;
		updateTitle();
		initSelected();
	}

	/**
	 * Sets the count without touching any row flags, so the caller must keep the two consistent.
	 */
	public void setCheckNum(int checkNum) {
		this.checkNum = checkNum;
	}

	/**
	 * 全选或者全不选
	 */
	public void setZeroOrAllSelect(boolean isAllSelected) {
		// With 5 rows, select-all sets checkNum to 5 and checks all 5; deselect clears every flag
		// and sets it to 0.
		if (isAllSelected) {
			checkNum = mDatas.size();
			for (int i = 0; i < checkNum; i++) {
				((FileInfo) mDatas.get(i)).setChecked(true);
			}
		} else {
			for (int i = 0; i < mDatas.size(); i++) {
				((FileInfo) mDatas.get(i)).setChecked(false);
			}
			checkNum = 0;
		}
		// Unlike updateTitle, this sends isAll and isAllNum, and only to the DownloadListActivity
		// key.
		Bundle b = new Bundle();
		b.putBoolean("isAll", true);
		b.putInt("isAllNum", checkNum);
		CallbackUtils.callCallback("DownloadListActivity",
				CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT, b);
		notifyDataSetChanged();
	}

	/**
	 * 工具栏的监听点击事件的回调
	 */
	@Override
	public void toolsClickListener(int viewId) {
		// This local count shadows the field and is recounted from the row flags for the delete
		// and send actions.
		int checkNum = 0;
		switch (viewId) {
		case R.id.tool_delete:
			for (int i = 0; i < mDatas.size(); i++) {
				if (((FileInfo) mDatas.get(i)).getChecked())
					checkNum++;
			}
			if (checkNum == 0) {
				AppUtils.showToast(mContext, R.string.file_no_selectDelete);
				break;
			}
			ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.showContent(R.string.message_ensure_deletefiles);
			dialog.setConfirmListener(this);

			break;
		case R.id.tool_main:
			for (int i = 0; i < mDatas.size(); i++) {
				if (((FileInfo) mDatas.get(i)).getChecked())
					checkNum++;
			}
			if (checkNum == 0) {
				AppUtils.showToast(mContext, R.string.file_no_sendTo);
				break;
			}
			String filePath = getTransferFiles();
			Intent intent = new Intent(mContext, SendtoPCActivity.class);
			intent.putExtra("com.android.hht.superapp.SendtoPCActivity.SendFilesPath", filePath);
			// The send screen is started for a result with request code 100, which the activity
			// receives.
			mContext.startActivityForResult(intent,100);
			break;
		case R.id.tool_rename:
			renameFile();
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the select-all toggle; Bundle.getBoolean returns false when isSelectAll is missing,
	 * which deselects all rows.
	 */
	private CallbackBundle navigationBarCallback = new CallbackBundle() {

		@Override
		public void IMcallback(List listBean) {
		}

		@Override
		public void callback(Bundle bundle) {
			boolean isAllSelected = bundle.getBoolean("isSelectAll");
			setZeroOrAllSelect(isAllSelected);
		}
	};
	/**
	 * After a move, the checked rows are dropped from the list (walking backwards so indices stay
	 * valid), then setZeroOrAllSelect(false) clears the flags, resets the count and redraws.
	 */
	private CallbackBundle moveCallback = new CallbackBundle() {

		@Override
		public void IMcallback(List listBean) {
		}

		@Override
		public void callback(Bundle bundle) {
			FileInfo bean;
			for (int i = mDatas.size() - 1; i >= 0; i--) {
				bean = (FileInfo) mDatas.get(i);
				if (bean.getChecked()) {
					mDatas.remove(bean);
				}
			}
			setZeroOrAllSelect(false);
		}
	};

	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip the
	 * findViewById calls.
	 */
	public class FileViewHolder {
		public CheckBox checkBox;
		ImageView fileIcon;
		TextView nameText;
		TextView sizeText;
	}
}
