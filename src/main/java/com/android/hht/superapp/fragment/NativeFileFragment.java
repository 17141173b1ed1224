/*
 * Lists the entries directly under the app root folder and opens the one tapped. onCreateView
 * builds the list, sets mRootPath, registers the shake callback and runs the first loadFiles;
 * onDestroyView drops the callback. loadFiles refills the shared mFileInfos and notifies the
 * adapter, and onResume, reFreshData, createNewFolder and the shake callback all reload through
 * it. Because loadFiles needs the adapter, every reload path depends on onCreateView having run
 * first.
 */
package com.android.hht.superapp.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.FileChildrenShowActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgUsedConst;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The local tab of the file screen: the folders and files under the app's file root. A folder
 * opens in FileChildrenShowActivity, an image in the picture viewer and any other file in the
 * system viewer.
 */
public class NativeFileFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Also the key under which the shake callback is registered and unregistered.
	 */
	public static final String TAG = "NativeFileFragment";

	private View view;
	private ListView listView;
	private String mRootPath;
	/**
	 * Raw list of FileInfo; the adapter and onItemClick cast each element back.
	 */
	private ArrayList mFileInfos = new ArrayList();
	private FileAdapter adapter;

	// The "shake" menu item asks the PC for its files, as the transfer list does, and reloads the listing.
	CallbackBundle shakeCallback = new CallbackBundle() {
		@Override
		public void callback(Bundle bundle) {
			// Makes sure the receive folder exists before the PC is asked to send into it.
			new File(IpMsgUsedConst.RECEIVE_ROOT_PATH).mkdirs();
			IpMsgInterface.requestShakeTransfer(getActivity());
			// Reloads at once, so files that have not arrived yet are not in this listing.
			loadFiles();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_yunlist, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		adapter = new FileAdapter();
		listView.setAdapter(adapter);
		// Must be set before loadFiles below, which reads the root path.
		mRootPath = AppUtils.getRootDir();
		// Paired with the unregister in onDestroyView under the same TAG and type.
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_SHAKE_PROC, shakeCallback);
		loadFiles();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Unregistered before the view goes away, so a later shake does not reload a list that is
		// gone.
		CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_SHAKE_PROC);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// FileFragment calls this when the tab comes back, before the view may exist.
		if (adapter != null) {
			loadFiles();
		}
	}

	/**
	 * Clears then refills, so a reload never adds duplicates; it uses adapter, so it must not run
	 * before onCreateView.
	 */
	final void loadFiles() {
		mFileInfos.clear();
		mFileInfos.addAll(initFileInfos(mRootPath));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reloads only when the changed folder is the root this tab shows.
	 */
	public void reFreshData(String destination) {
		// Exact string compare: a path that differs only by a trailing '/' does not match. Before
		// onCreateView mRootPath is null, so nothing reloads.
		if (mRootPath != null && mRootPath.equals(destination)) {
			loadFiles();
		}
	}

	public void createNewFolder(String fileName) {
		// A taken name only shows a toast; nothing is created and the list is not reloaded.
		if (FileUtils.isNameTaken(fileName, mRootPath)) {
			AppUtils.showToast(mContext, R.string.file_input_name_already_exists);
		} else {
			FileUtils.createFolder(mRootPath, fileName);
			AppUtils.showToast(mContext, R.string.new_success);
			loadFiles();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes mFileInfos directly, as the list shows it with no header rows.
		FileInfo file = (FileInfo) mFileInfos.get(position);
		if (file.getisFolder()) {
			Intent intent = new Intent(mContext, FileChildrenShowActivity.class);
			// The child screen reads the folder to show from this extra key.
			intent.putExtra("Intent_Root_Dir", file.getPath());
			startActivity(intent);
		} else if (FileUtils.isImageFile(file.getPath())) {
			openImageFile(file.getPath());
		} else {
			// When the extension has no known MIME type the intent carries a null type.
			String type = FileUtils.getExtension(file.getPath());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed when the context starting the activity is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(file.getPath())),
					MimeTypeMap.getSingleton().getMimeTypeFromExtension(type));
			// If no app can handle the intent or the start throws, the user gets a toast and no
			// crash.
			try {
				startActivity(intent);
			} catch (Exception e) {
				AppUtils.showToast(mContext, R.string.file_open_error);
			}
		}
	}

	/**
	 * Rows in the file_list layout: icon, name and, for files, size. No checkbox here.
	 */
	class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFileInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, so ids change when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The checkbox is hidden only on inflation; a recycled row already has it gone.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.file_list, parent, false);
				convertView.findViewById(R.id.cb).setVisibility(View.GONE);
			}
			FileInfo bean = (FileInfo) mFileInfos.get(position);
			((ImageView) convertView.findViewById(R.id.file_ic)).setImageResource(bean.getImageResId());
			((TextView) convertView.findViewById(R.id.file_name)).setText(bean.getName());
			TextView size = (TextView) convertView.findViewById(R.id.file_size);
			// Folders hide the size; the text is still set, but it does not show.
			size.setVisibility(bean.getisFolder() ? View.GONE : View.VISIBLE);
			size.setText(bean.getSize());
			return convertView;
		}
	}
}
