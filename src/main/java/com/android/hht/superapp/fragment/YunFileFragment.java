/*
 * Lists the root folder ("0") of the user's cloud files and lets the user select or open entries.
 * Listing and folder-creation threads are given mHandler. Their messages replace mDatas on
 * success, show a toast chosen by msg.arg1, then create or refresh the adapter. Much state lives
 * in static fields of FileFragment (uid, checkNum, the title and select bars and their buttons)
 * and in SuperActivity.toolsView. onResume re-reads the uid from "UserInfo", copies these shared
 * views into CloudFileActivity's static fields, and reloads. A non-zero checkNum puts taps into
 * selection mode instead of opening folders.
 */
package com.android.hht.superapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.CloudFileActivity;
import com.android.hht.superapp.LoginActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.SuperActivity;
import com.android.hht.superapp.adapter.CloudFileListAdapter;
import com.android.hht.superapp.adapter.CloudFileListAdapter.FileViewHolder;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.thread.CreateNewFolderThread;
import com.android.hht.superapp.thread.YunNextFolderThread;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superapp.view.ToolsView;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YunFileFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, UIHandlerContants {
	private View view;
	ListView listView;
	/**
	 * Set in onAttach and used for toasts, dialogs and intents; being static, it is shared by
	 * every instance.
	 */
	static Activity mActivity = null;
	CloudFileListAdapter adapter;
	List mDatas = null;
	/**
	 * Values of msg.what; the specific result code travels in msg.arg1.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is dismissed first for every message, success or failure.
			AppUtils.dismissProgressDialog();
			switch (msg.what) {
			case SUCCESS:// 请求成功
				// The same list object is cleared and refilled rather than replaced, so an
				// existing adapter still holds it and notifyDataSetChanged shows the new content.
				if (mDatas == null) {
					mDatas = new ArrayList();
				} else {
					mDatas.clear();
				}
				if (null != msg.obj) {
					mDatas.addAll((List) msg.obj);
				}
				// arg1 为结果码
				switch (msg.arg1) {

				// A plain listing matches none of these codes and shows no toast.
				case CREATE_FOLDER_SUCCESS:
					AppUtils.showToast(mActivity, R.string.cloud_new_folder_success);
					break;
				case MOVE_SUCCESS:
					AppUtils.showToast(mActivity, R.string.cloud_move_success);
					break;
				case MOVE_SAME_FAIL:
					AppUtils.showToast(mActivity, R.string.cloud_cant_move_to_parent);
					break;
				case DELETE_SUCCESS:
					AppUtils.showToast(mActivity, R.string.cloud_delete_success);
					break;
				case RENAME_SUCCESS:
					AppUtils.showToast(mActivity, R.string.cloud_rename_success);
					break;

				}

				break;
			case FAIL:
				switch (msg.arg1) {
				case 101:
					AppUtils.showToast(mActivity, R.string.cloud_new_folder_failed);
					break;
				// msg.obj carries the attempted name, compared case-insensitively: creating "Math"
				// beside an existing "math" gives the name-exists toast.
				case CREATE_FOLDER_FAIL:
					// 同名文件夹已存在时给出单独提示
					boolean nameExists = false;
					// With no list loaded, an empty list is iterated, so nameExists stays false
					// and the generic failure toast is shown.
					Iterator iterator = (mDatas != null ? mDatas : new ArrayList()).iterator();
					while (iterator.hasNext()) {
						FileInfo info = (FileInfo) iterator.next();
						String folderName = (String) msg.obj;
						if (info.getName().toLowerCase().equals(folderName.toLowerCase())) {
							LogUtils.e("Name == " + info.getName());
							nameExists = true;
							break;
						}
					}
					if (nameExists) {
						AppUtils.showToast(mActivity, R.string.file_name_exists);
					} else {
						AppUtils.showToast(mActivity, R.string.cloud_new_folder_failed);
					}
					break;
				case MOVE_FAIL:
					AppUtils.showToast(mActivity, R.string.cloud_move_failed);
					break;
				case DELETE_FAIL:
					AppUtils.showToast(mActivity, R.string.cloud_delete_failed);
					break;
				case RENAME_FAIL:
					AppUtils.showToast(mActivity, R.string.cloud_rename_failed);
					break;

				}
				break;

			}
			// The adapter is built once, on the first message after mDatas exists; later messages,
			// failures included, only notify it.
			if (mDatas != null) {
				if (adapter == null) {
					adapter = new CloudFileListAdapter(getActivity(),
							mDatas);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_yunlist, container, false);
		initView();
		// Without a uid the login screen opens; otherwise the root folder "0" is requested.
		if (FileFragment.uid == null) {
			startActivity(new Intent(mActivity, LoginActivity.class));
		} else {
			AppUtils.showProgressDialog(mActivity);
			new YunNextFolderThread(mHandler, FileFragment.uid, "0", "")
					.start();
		}
		return view;
	}

	private void initView() {
		// 初始化视图
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The cancel and select buttons belong to FileFragment's bar, but their clicks are handled
		// here.
		FileFragment.file_cancel.setOnClickListener(this);
		FileFragment.file_select.setOnClickListener(this);
	}

	public void createNewFolder(String foldName) {
		// 新建文件夹
		AppUtils.showProgressDialog(mActivity);
		// Creates the folder inside the root "0"; the outcome comes back through mHandler like a
		// listing.
		new CreateNewFolderThread(mHandler, FileFragment.uid, "0",
				foldName, "").start();
	}

	/**
	 * 获取指定位置的列表项视图
	 */
	public View getViewByPosition(int pos, ListView listView) {
		// Returns the on-screen row view for a position, or builds one. With the first visible
		// position at 10 and pos 12, child index 2 is returned; an off-screen pos gets a fresh
		// view from the adapter with no view to reuse.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter()
					.getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.file_select:// 全部
			TextView selectView = (TextView) view;
			// The label toggles: when it reads the literal, it is switched and every entry is
			// selected; otherwise every entry is cleared.
			if ("全选".equals(selectView.getText().toString())) {
				selectView.setText(R.string.file_select_all);
				adapter.setZeroOrAllSelect(true);
			} else {
				selectView.setText(R.string.file_select);
				adapter.setZeroOrAllSelect(false);
			}
			break;
		case R.id.file_cancel:
			// 取消
			adapter.setZeroOrAllSelect(false);
			// Cancel also restores the title bar, hides the shared tools view and resets the
			// select label.
			FileFragment.checkLayout.setVisibility(View.VISIBLE);
			FileFragment.selectLayout.setVisibility(View.INVISIBLE);
			SuperActivity.toolsView.setVisibility(View.GONE);
			FileFragment.file_select.setText(R.string.file_select);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		FileInfo fileInfo = (FileInfo) mDatas.get(pos);
		// A non-zero checkNum means selection mode: the tap flips the row's checkbox and nothing
		// opens.
		if (FileFragment.checkNum != 0) {
			FileViewHolder holder = (FileViewHolder) view.getTag();
			if (fileInfo.getChecked()) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);;
			}
			return;
		}
		
		// Only folders open, in CloudFileActivity with the FileInfo as an extra; taps on other
		// entries do nothing.
		if ("folder".equals(fileInfo.getType())) {
			Intent intent = new Intent(getActivity(), CloudFileActivity.class);
			intent.putExtra("fileInfo", fileInfo);
			startActivity(intent);
		}
	}

	public void onResume() {

		// Each resume leaves selection mode by zeroing the count shown in the title.
		FileFragment.checkNum = 0;
		FileFragment.file_select_num.setText("已选中" + FileFragment.checkNum + "项");
		PreferenceStore usersp = new PreferenceStore(getActivity(), "UserInfo");
		String uid = usersp.getString("user_id", null);
		// With a stored uid the list reloads; without one the uid is cleared and any shown entries
		// are removed.
		if (uid != null) {
			FileFragment.uid = uid;
			// the cloud list's adapter works on CloudFileActivity's bars: here the file screen's
			CloudFileActivity.uid = uid;
			CloudFileActivity.toolsView = (ToolsView) SuperActivity.toolsView;
			CloudFileActivity.titleLayout = FileFragment.checkLayout;
			CloudFileActivity.selectLayout = FileFragment.selectLayout;
			CloudFileActivity.titleNumText = FileFragment.file_select_num;
			CloudFileActivity.selectText = FileFragment.file_select;
			AppUtils.showProgressDialog(mActivity);
			new YunNextFolderThread(mHandler, FileFragment.uid, "0",
					"").start();
		} else {
			FileFragment.uid = null;
			if (mDatas != null && mDatas.size() > 0) {
				mDatas.clear();
				adapter.notifyDataSetChanged();
			}
		}

		super.onResume();
	}
}
