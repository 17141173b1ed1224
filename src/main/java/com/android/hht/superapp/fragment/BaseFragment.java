/*
 * Shared base for file-browsing fragments. It keeps the activity as a context from attach time,
 * turns a directory listing into FileInfo rows for an adapter, sizes a ListView tall enough to
 * show all its rows, and opens one image in the picture viewer. initFileInfos records the current
 * root and its raw file list in fields that subclasses can read afterwards.
 */
package com.android.hht.superapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFragment extends Fragment {
	// 当前路径
	protected File mFileRoot;
	/**
	 * Raw File objects of the last listed directory, replaced on each initFileInfos call; the
	 * cache and log folders stay in it even though they are left out of the returned rows.
	 */
	protected List mFilesList = new ArrayList();
	protected Context mContext;

	/**
	 * description 重新计算listview的高度
	 * 
	 * @param listView
	 *            重新计算的listview
	 * @param count
	 *            项数
	 * @param baseAdapter
	 *            adapter
	 */
	protected static void setListViewHeight(ListView listView, int count, BaseAdapter baseAdapter) {

		// 设置项中间的分割线的高度
		listView.setDividerHeight(1);

		// 得到一个项，并且计算项的高度
		View itemView = baseAdapter.getView(0, null, listView);
		// The adapter must hold at least one row, since row 0 is built and measured here; passing
		// 0 for both specs measures it as UNSPECIFIED, so its natural height is used, and every
		// row is assumed to be that tall.
		itemView.measure(0, 0);
		int itemHeight = itemView.getMeasuredHeight();

		// 该listview的高度应该是项的高度乘以项数
		int listViewHeight = itemHeight * count;

		// 重新设置listview的高度
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, listViewHeight));

	}

	/**
	 * Returns one FileInfo per entry of rootPath, in the order FileUtils lists them, or an empty
	 * list when the directory has nothing. Folders get the folder icon, no size text and the
	 * folder flag; files get an icon chosen by name and a size string.
	 */
	protected ArrayList initFileInfos(String rootPath) {// 初始化fileInfos数据
        File cacheDir = new File(SuperConstants.CACHE_DATA_PATH);
        File logDir = new File(SuperConstants.LOG_DATA_PATH);
		mFileRoot = new File(rootPath);
		ArrayList fileInfos = new ArrayList();
		// 当前目录所有文件
		mFilesList = FileUtils.listFiles(mFileRoot);
		// 如果当前目录不为空
		if (!mFilesList.isEmpty()) {
			Iterator iterator = mFilesList.iterator();
			File tmpFile;
			while (iterator.hasNext()) {
				tmpFile = (File) iterator.next();
				// 添加文件跟文件夹分别显示图表
				if (tmpFile.isDirectory()) {
				    // File.equals compares path strings, so only a directory whose path matches
				    // the cache or log constant exactly is hidden; a plain file with that path
				    // would still be listed.
				    if (tmpFile.equals(cacheDir) || tmpFile.equals(logDir)) {
				        continue;
				    }
					FileInfo fileInfo = new FileInfo(R.drawable.folder, tmpFile.getName(), null,tmpFile.getPath(), tmpFile.lastModified());
					fileInfo.setisFolder(true);
					fileInfos.add(fileInfo);
				} else {
					// 获得文件的图标
					int iconId = FileUtils.getFileIcon(tmpFile.getName(), false);
					FileInfo fileInfo = new FileInfo(iconId, tmpFile.getName(), FileUtils.getFileSizeText(tmpFile), tmpFile.getPath(), tmpFile.lastModified());
					fileInfos.add(fileInfo);
				}

			}

		}
		return fileInfos;
	}

	// 在fragment第一次附加到activity时调用

	@Override
	public void onAttach(Activity activity) {

		// Stored before the superclass call, so mContext is already set when the view is created.
		this.mContext = activity;
		super.onAttach(activity);
	}

	/**
	 * 打开图片文件
	 * 
	 * @param filePath
	 *            路径
	 */
	protected void openImageFile(String filePath) {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(filePath);
		// The viewer gets a one-item list starting at index 0 with the delete flag set to false.
		Intent intent = new Intent(getActivity(), PictureShowActivity.class);
		intent.putExtra("pic_current_index", 0);
		intent.putStringArrayListExtra("pic_path_list", paths);
		intent.putExtra("pic_need_delete", false);
		startActivity(intent);
	}

}
