/*
 * Shows a grid of images to pick from, either one folder's files or every image queried, merged
 * with paths the caller already chose. PictureGridAdapter reports selection changes through
 * onSelectChanged, which enables preview, confirm and edit. Preview opens PictureShowActivity
 * (request 10) and edit opens PictureCorrectActivity (request 11); their results update
 * selectedPaths or finish this screen. Confirm and back build the chosen list with
 * getSelectedPaths and return it as a String array under
 * "SelectPicturesActivity.selectedPicturePath". Back keeps the
 * "ClassDynamicActivity.AddPictureButton" placeholder at the end, and confirm drops it.
 */
package com.android.hht.superproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.hht.superproject.adapter.OnSelectChangedListener;
import com.android.hht.superproject.adapter.PictureGridAdapter;
import com.android.hht.superproject.bean.PictureClassInfo;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.util.ArrayList;

/**
 * @类名：PictureSelectActivity
 * @描述：图片选择
 */
public class PictureSelectActivity extends Activity implements View.OnClickListener,
		OnSelectChangedListener {

	// 是否可以布置作业
	private boolean isWork = false;
	private GridView gridView;
	private PictureGridAdapter gridAdapter;
	// 预览按钮
	private Button previewButton;
	// 编辑显示图片按钮
	private Button editButton;
	/**
	 * Grid position recorded when exactly one picture is selected; edit replaces the path at this
	 * index.
	 */
	private int lastPosition;
	// 已选择的图片数显示
	private TextView selectedCountView;
	// 提交按钮
	private Button sureButton;
	// 文件夹选择对象
	private PictureClassInfo classInfo;
	// 图片路径
	private ArrayList selectedPaths = new ArrayList();
	// 已有的图片
	private ArrayList initialPaths = new ArrayList();
	// 当前已选择的图片数
	private int selectedCount = 0;
	// 传入的已选择图片数
	private int selectNum = 0;
	// 最大选择数
	private int maxNum = 9;

	// 获取图片的实际数
	private int countRealPictures() {
		// Counts the entries in initialPaths other than the placeholder: [a, b, placeholder] gives
		// 2.
		int realCount = 0;
		if (initialPaths != null && !initialPaths.isEmpty()) {
			final int size = initialPaths.size();
			for (int i = 0; i < size; i++) {
				if (!"ClassDynamicActivity.AddPictureButton"
						.equals(initialPaths.get(i))) {
					realCount++;
				}
			}
		}
		return realCount;
	}

	// 获取当前选果的表
	private ArrayList getSelectedPaths(boolean needAddButton) {
		// The adapter's selection goes after initialPaths. A backward scan then removes appended
		// entries already in initialPaths, walking down so that removals don't shift indices not
		// yet visited. Example: initial [a, placeholder] and selection [a, b] give [a,
		// placeholder, a, b], then [a, placeholder, b].
		ArrayList paths = new ArrayList();
		if (gridAdapter != null) gridAdapter.fillSelectedPaths(paths);
		if (initialPaths != null && !initialPaths.isEmpty()) {
			paths.addAll(0, initialPaths);
			final int allSize = paths.size();
			final int initSize = initialPaths.size();
			for (int i = allSize - 1; i >= initSize; i--) {
				for (int j = 0; j < initSize; j++) {
					if (((String) paths.get(i)).equals(initialPaths.get(j))) {
						// 移除重复项
						paths.remove(i);
						break;
					}
				}
			}
		}
		// 去掉新建按钮
		if(!needAddButton){
			// Only the first placeholder is removed, so [a, placeholder, b] becomes [a, b].
			final int size = paths.size();
			for (int i = 0; i < size; i++) {
				if ("ClassDynamicActivity.AddPictureButton"
						.equals(paths.get(i))) {
					paths.remove(i);
					break;
				}
			}
		}
		return paths;
	}

	// 结果处理
	private void finishWithResult(int resultCode) {
		// Only a cancel with a non-empty list returns data, which PictureClassActivity uses to
		// recount its folders.
		if (resultCode == Activity.RESULT_CANCELED) {
			ArrayList paths = getSelectedPaths(true);
			if (paths != null && !paths.isEmpty()) {
				// 将新建图标放到最后
				final int size = paths.size();
				// The placeholder is moved to the end, so [a, placeholder, b] becomes [a, b,
				// placeholder]; remove plus add keeps the size used for the array.
				for (int i = 0; i < size; i++) {
					if ("ClassDynamicActivity.AddPictureButton"
							.equals(paths.get(i))) {
						paths.remove(i);
						paths.add("ClassDynamicActivity.AddPictureButton");
						break;
					}
				}
				String[] allPaths = (String[]) paths.toArray(new String[size]);
				Intent intent = new Intent();
				intent.putExtra("SelectPicturesActivity.selectedPicturePath",
						allPaths);
				setResult(resultCode, intent);
				finish();
				return;
			}
		}

		setResult(resultCode);
		finish();
	}

	// 处理结果信息
	private void handleResult(Intent data) {
		// 批改选择图片
		if (data == null) {
			confirmSelection();
		} else {
			// isreturn defaults to true when the preview leaves it out.
			boolean needReturn = data.getBooleanExtra("isreturn", true);
			ArrayList editedPaths = data
					.getStringArrayListExtra("pic_path_list");
			// 直接返回, 刷新数据
			if (needReturn) {
				// 刷新选择集合
				final int selectedSize = selectedPaths.size();
				final int initSize = initialPaths.size();
				// Each selected path equal to initialPaths[j] is replaced by editedPaths[j], so
				// editedPaths must hold an entry for every index of initialPaths.
				for (int i = 0; i < selectedSize; i++) {
					String path = (String) selectedPaths.get(i);
					for (int j = 0; j < initSize; j++) {
						if (path.equals(initialPaths.get(j))) {
							selectedPaths.remove(i);
							selectedPaths.add(i, editedPaths.get(j));
						}
					}
				}
				// 刷新界面
				gridAdapter.refreshVisibleImages();
				return;
			}
			// When isreturn is false, the preview's list is returned as the final selection
			// without merging.
			String[] allPaths = (String[]) editedPaths.toArray(new String[editedPaths
					.size()]);
			Intent intent = new Intent();
			intent.putExtra("SelectPicturesActivity.selectedPicturePath",
					allPaths);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	// 初始化元素
	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_btn);
		TextView leftButton = (TextView) findViewById(R.id.title_text);
		TextView titleView = (TextView) findViewById(R.id.title_view);
		gridView = (GridView) findViewById(R.id.select_pictures_show_gv);
		previewButton = (Button) findViewById(R.id.select_pic_preview);
		editButton = (Button) findViewById(R.id.select_pic_edit);
		selectedCountView = (TextView) findViewById(R.id.select_pic_num);
		sureButton = (Button) findViewById(R.id.select_pic_sure);
		// 设置标题
		if (classInfo == null || classInfo.name == null) {
			titleView.setText(R.string.select_pictures);
		} else {
			titleView.setText(classInfo.name);
		}
		leftButton.setText(R.string.str_cancel);
		leftButton.setVisibility(View.VISIBLE);

		previewButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		// 分析图片
		if (selectedPaths == null || selectedPaths.isEmpty()) {
			// With no folder paths, FileUtils.queryImages fills selectedPaths instead.
			FileUtils.queryImages(this, selectedPaths);
		}
		// 组装图片
		if (selectedPaths.isEmpty()) {
			// An empty result shows the empty message and leaves gridAdapter null, which onCreate
			// allows for.
			findViewById(R.id.select_pictures_empty).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			gridAdapter = new PictureGridAdapter(this, selectedPaths,
					initialPaths, maxNum, selectNum, selectedCount, gridView,
					isWork);
			gridAdapter.setSelectListener(this);
			gridView.setAdapter(gridAdapter);
		}
	}

	// 更新已选择数
	private void updateSelection(int selectedCount, int position) {
		this.selectedCount = selectedCount;
		// Preview and confirm need at least one selection, and edit needs exactly one. For
		// example, selecting one image at position 4 sets lastPosition to 4; a second selection
		// disables edit but leaves lastPosition at 4.
		if (selectedCount > 0) {
			// 开启
			previewButton.setEnabled(true);
			sureButton.setEnabled(true);
			previewButton.setTextColor(getResources().getColor(
					R.color.text_black));
			sureButton.setTextColor(getResources().getColor(R.color.text_black));
			selectedCountView.setVisibility(View.VISIBLE);
			selectedCountView.setText(String.valueOf(selectedCount));

			if (1 == selectedCount) {
				lastPosition = position;
				editButton.setEnabled(true);
				editButton.setTextColor(getResources().getColor(
						R.color.text_black));
			} else {
				// 关闭
				editButton.setEnabled(false);
				editButton.setTextColor(getResources().getColor(
						R.color.text_grey));
			}
		} else {
			// 关闭
			previewButton.setEnabled(false);
			sureButton.setEnabled(false);
			editButton.setEnabled(false);
			previewButton
					.setTextColor(getResources().getColor(R.color.text_grey));
			sureButton.setTextColor(getResources().getColor(R.color.text_grey));
			editButton.setTextColor(getResources().getColor(R.color.text_grey));
			selectedCountView.setVisibility(View.INVISIBLE);
		}
	}

	// 确认图片参数
	private void confirmSelection() {
		ArrayList allPaths = getSelectedPaths(false);
		// If images exist but none is chosen, a toast is shown and the screen stays open; with no
		// images at all, the result is RESULT_CANCELED.
		if (!selectedPaths.isEmpty() && allPaths.isEmpty()) {
			AppUtils.showToast(this, R.string.select_pictures_zero);
		} else {
			if (allPaths == null || allPaths.isEmpty()) {
				setResult(Activity.RESULT_CANCELED);
			} else {
				String[] paths = (String[]) allPaths
						.toArray(new String[allPaths.size()]);
				Intent intent = new Intent();
				intent.putExtra(
						"SelectPicturesActivity.selectedPicturePath", paths);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	// 选择图片的改变
	public void onSelectChanged(int selectedCount, int position) {
		updateSelection(selectedCount, position);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 处理返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is handled on key-down and consumed, so the default back handling does not also
			// finish without a result.
			finishWithResult(Activity.RESULT_CANCELED);
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 预览预览过来的
		case 10:
			// Only RESULT_OK results are handled; a cancelled preview leaves the selection as it
			// was.
			if (Activity.RESULT_OK == resultCode) {
				handleResult(data);
			}
			break;
		// 编辑
		case 11:
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					String pic = data.getStringExtra("image_path");
					// The edited image's path replaces the one at lastPosition, the single
					// selected picture when edit was pressed.
					selectedPaths.remove(lastPosition);
					selectedPaths.add(lastPosition, pic);
					gridAdapter.refreshVisibleImages();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		// Back keeps the current selection and returns it with a cancel result. The title_text
		// cancel returns RESULT_OK with no data, which makes PictureClassActivity close as
		// cancelled too.
		if (viewId == R.id.back_btn) {
			// 返回分类列表，保留已选择的图片
			finishWithResult(Activity.RESULT_CANCELED);
		} else if (viewId == R.id.title_text) {
			// 取消选择
			finishWithResult(Activity.RESULT_OK);
		} else if (viewId == R.id.select_pic_edit) {
			// 编辑
			Intent intent = new Intent(this, PictureCorrectActivity.class);
			intent.putExtra("image_path", (String) selectedPaths.get(lastPosition));
			startActivityForResult(intent, 11);
		} else if (viewId == R.id.select_pic_sure) {
			// 确认
			confirmSelection();
		} else if (viewId == R.id.select_pic_preview) {
			// Preview gets the selection without the placeholder, starting at index 0, with
			// deletion off and editing on.
			ArrayList paths = getSelectedPaths(false);
			if (!selectedPaths.isEmpty() && paths.isEmpty()) {
				AppUtils.showToast(this, R.string.select_pictures_zero);
			} else {
				Intent it = new Intent(this, PictureShowActivity.class);
				it.putExtra("pic_current_index", 0);
				it.putExtra("pic_need_delete", false);
				it.putExtra("pic_need_edit", true);
				it.putExtra("pic_select_num", selectedCount);
				it.putStringArrayListExtra("pic_path_list", paths);
				startActivityForResult(it, 10);
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_picture_select);

		// 获取传入参数
		Intent intent = getIntent();
		isWork = intent.getBooleanExtra("bIsWork", false);
		// 限值
		maxNum = intent.getIntExtra("pic_max_num", 9);
		selectNum = intent.getIntExtra("pic_select_num", 0);
		// 分类信息
		classInfo = (PictureClassInfo) intent
				.getSerializableExtra("PictureClassInfo");

		// Folder entries are joined with '/' onto classInfo.path to form full paths.
		if (classInfo != null && classInfo.paths != null
				&& !classInfo.paths.isEmpty()) {
			for (int i = 0; i < classInfo.paths.size(); i++) {
				selectedPaths.add(classInfo.path + "/" + classInfo.paths.get(i));
			}
		}

		// 原始路径
		initialPaths = intent.getStringArrayListExtra("pic_path_list");
		if (initialPaths == null) {
			initialPaths = new ArrayList();
		}

		// 图片数量
		selectedCount = countRealPictures();
		
		// initViews must run before updateSelection, which uses the buttons it finds and reads
		// gridAdapter; with no adapter, the position passed is 0.
		initViews();
		// 没有图片时不创建适配器
		updateSelection(selectedCount,
				gridAdapter != null ? gridAdapter.getLastCheckedIndex() : 0);
	}
}
