/*
 * Lists image folders and opens the picture grid on top of them right away. onCreate queries all
 * image paths, groups them into folders by parent directory, builds the list, then starts
 * PictureSelectActivity with request code 0, passing the mode flag, the limits and any prior
 * selection. When the grid returns RESULT_OK, the result is forwarded and this screen closes.
 * Other results recount how many selected images fall in each folder and refresh the list.
 */
package com.android.hht.superproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superproject.adapter.PictureClassAdapter;
import com.android.hht.superproject.bean.PictureClassInfo;
import com.android.hht.superproject.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 *图片分类结果展示
 *
 */
public class PictureClassActivity extends Activity implements View.OnClickListener {

	// 允许选择图片
	boolean isWork;
	// 允许选择最大数
	int maxPicNum;
	// 已选择的图片数
	private int selectedNum;

	/**
	 * Full paths last returned by the grid; rebuilt on each non-OK result and used only to recount
	 * folders.
	 */
	ArrayList selectedPaths = new ArrayList();
	private PictureClassAdapter adapter;
	private ArrayList pathList = new ArrayList();
	/**
	 * PictureClassInfo entries built by loadFolders, each holding a folder path, a display name
	 * and a list of the file names inside it.
	 */
	ArrayList folders = new ArrayList();

	/**
	 * Returns the text after the last '/', so "/sdcard/DCIM/Camera" gives "Camera"; a path without
	 * '/' comes back unchanged.
	 */
	private String getFileName(String path) {
		String fileName = path;
		if (path.contains("/")) {
			fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		}
		return fileName;
	}

	private void loadFolders() {
		// 遍历所有图片
		final int picSize = pathList.size();
		for (int i = 0; i < picSize; i++) {
			String path = FileUtils.getParentPath((String) pathList.get(i));
			String fileName = FileUtils.getFileName((String) pathList.get(i));
			String folderName = getFileName(path);
			// 已经添加过的文件夹
			final int size = folders.size();
			boolean isAdd = false;
			// Linear search over the existing folders by exact parent path, so grouping costs
			// images times folders comparisons.
			for (int k = 0; k < size; k++) {
				if (((PictureClassInfo) folders.get(k)).path.equals(path)) {
					((PictureClassInfo) folders.get(k)).paths.add(fileName);
					isAdd = true;
					break;
				}
			}
			if (!isAdd) {
				PictureClassInfo folderInfo = new PictureClassInfo();
				folderInfo.name = folderName;
				folderInfo.path = path;
				folderInfo.paths.add(fileName);
				folders.add(folderInfo);
			}
		}

		// 排序
		Collections.sort(folders, new PictureClassNameComparator(this));
		// 将相机和截屏放到首位
		String dirPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).toString();
		// Screenshots is moved to the front first and Camera second, so Camera ends up first and
		// Screenshots second: sorted [A, Camera, Screenshots] becomes [Screenshots, A, Camera],
		// then [Camera, Screenshots, A].
		String cameraPath = dirPath + "/Camera";
		String screenshotsPath = dirPath + "/Screenshots";
		// Moving an entry removes it and then re-adds it, so the cached size stays valid for both
		// passes.
		final int size = folders.size();
		for (int i = 0; i < size; i++) {
			if (screenshotsPath.equals(((PictureClassInfo) folders.get(i)).path)) {
				PictureClassInfo folderInfo = (PictureClassInfo) folders.get(i);
				folderInfo.name = getString(R.string.screenshots);
				folders.remove(i);
				folders.add(0, folderInfo);
				break;
			}
		}
		for (int i = 0; i < size; i++) {
			if (cameraPath.equals(((PictureClassInfo) folders.get(i)).path)) {
				PictureClassInfo folderInfo = (PictureClassInfo) folders.get(i);
				folderInfo.name = getString(R.string.camera);
				folders.remove(i);
				folders.add(0, folderInfo);
				break;
			}
		}
	}

	// 初始化元素
	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_btn);
		TextView leftButton = (TextView) findViewById(R.id.title_text);
		TextView titleView = (TextView) findViewById(R.id.title_view);
		titleView.setText(R.string.select_pictures);

		leftButton.setText(R.string.str_cancel);
		leftButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		leftButton.setOnClickListener(this);

		TextView emptyView = (TextView) findViewById(R.id.select_pictures_empty2);
		ListView listView = (ListView) findViewById(R.id.select_pictures_show_lv);
		adapter = new PictureClassAdapter(this, folders,
				new PictureClassClickListener(this));
		listView.setAdapter(adapter);
		// With no images at all, the empty message replaces the list.
		if (pathList == null || pathList.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	//相关事件处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理图片选择回调信息
		if (requestCode == 0) {
			// 选择完成
			if (Activity.RESULT_OK == resultCode) {
				// A RESULT_OK without data, which the grid's cancel action returns, closes this
				// screen as cancelled.
				if (data == null) {
					setResult(Activity.RESULT_CANCELED);
				} else {
					setResult(Activity.RESULT_OK, data);
				}
				finish();
			} else {
				// Other results update folder counts only when they carry a path array, which the
				// grid's back action sends when something is selected; this screen then stays
				// open.
				if (data == null) {
					return;
				}
				String[] paths = data
						.getStringArrayExtra("SelectPicturesActivity.selectedPicturePath");
				if (paths == null) {
					return;
				}
				selectedPaths.clear();
				final int size = paths.length;
				for (int i = 0; i < size; i++) {
					selectedPaths.add(paths[i]);
				}
				// 初始化文件夹条目
				final int foldersSize = folders.size();
				// Each folder's count is reset, then incremented once for each selected path whose
				// parent directory equals the folder path.
				for (int i = 0; i < foldersSize; i++) {
					((PictureClassInfo) folders.get(i)).count = 0;
					for (int j = 0; j < selectedPaths.size(); j++) {
						if (FileUtils.getParentPath(
								(String) selectedPaths.get(j)).equals(
								((PictureClassInfo) folders.get(i)).path)) {
							((PictureClassInfo) folders.get(i)).count++;
						}
					}
				}
				// 刷新数据
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		if (viewId == R.id.back_btn || viewId== R.id.title_text) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_picture_class);

		// 获取模式
		Intent intent = getIntent();
		isWork = intent.getBooleanExtra("bIsWork", false);
		// Defaults: up to 9 pictures, with none already selected.
		maxPicNum = intent.getIntExtra("pic_max_num", 9);
		selectedNum = intent.getIntExtra("pic_select_num", 0);

		// 获取已选择的图片
		ArrayList selectedPicturePaths = intent
				.getStringArrayListExtra("pic_path_list");
		// 查询图片信息并分析
		FileUtils.queryImages(this, pathList);
		loadFolders();

		// 初始化界面
		initViews();

		// The grid opens at once, so this list is only seen after the grid returns a non-OK
		// result.
		Intent intent2 = new Intent(this, PictureSelectActivity.class);
		intent2.putExtra("bIsWork", isWork);
		intent2.putExtra("pic_max_num", maxPicNum);
		intent2.putExtra("pic_select_num", selectedNum);
		if (selectedPicturePaths != null && !selectedPicturePaths.isEmpty()) {
			intent2.putExtra("pic_path_list", selectedPicturePaths);
		}
		startActivityForResult(intent2, 0);
	}
}
