/*
 * Composes a class-circle post made of text, up to nine pictures and one or more target classes.
 * onCreate loads uid from "UserInfo", builds the views and fills a checkable class list from
 * ClassInfoThread. Sending checks the text, the class selection and sensitive words. With pictures
 * it first opens UploadDialog and submits from onActivityResult once the upload results come back;
 * without pictures it submits straight away. SubmitAsyncAccessTask reads uid, selectedClassID,
 * classDynamicContent and selectedPicturesPath from the activity, so these fields are the state
 * shared between the UI and the background request.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.ClassRoundEditPictureAdapter;
import com.android.hht.superapp.dialog.UploadDialog;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.thread.ClassInfoThread;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.view.MyGridView;
import com.android.hht.superapp.view.MyListView;
import com.android.hht.superproject.PictureClassActivity;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassRoundEditActivity extends RootActivity implements View.OnClickListener, ConfirmListener {
	private static final String TAG = "ClassRoundEditActivity";
	/** 选取图片REQUEST_CODE */
	private static final int RequestCode_SelectPictures = 2;
	/** 图片点击REQUEST_CODE */
	private static final int RequestCode_OperatePictures = 3;
	/** 图片上传REQUEST_CODE */
	private static final int IMG_UPLOAD_RESULT = 10;
	/** 允许选取的最大的图片的数量 */
	private static final int MAX_SELECTED_PICTURE_NUMBER = 9;
	/** 班级动态内容编辑 */
	private EditText contentET;
	/** 选择班级名称 */
	private TextView selectClassNameTV;
	/** 班级列表 */
	MyListView classListView;
	/** 内容图片列表 */
	private MyGridView contentGV;
	/**
	 * Comma-joined names of the checked classes, refreshed by getSelectClass.
	 */
	private String selectClassName;
	private RelativeLayout selectClassRL;
	/**
	 * True while the class list is collapsed; it starts false, so the first tap on the selector
	 * hides the list and shows the chosen names.
	 */
	private boolean isClose;
	/** 所选图片地址集合 */
	ArrayList selectedPicturesPath = new ArrayList();
	private ClassRoundEditPictureAdapter gvpAdapter;
	/**
	 * Holds ClassInfo objects in the same order as the class list rows, so a row position indexes
	 * straight into it; selection is stored on these objects.
	 */
	List classInfoDatas = new ArrayList();
	/** 老师id */
	String uid;
	/** 所选班级id */
	String selectedClassID;
	/** 输入的班级圈内容 */
	String classDynamicContent = null;

	/**
	 * Returns true once an upload or submit has been started and false when validation stops it.
	 * Checks run in order: empty text, then no class, then sensitive words.
	 */
	private boolean addClassDynamic() {
		classDynamicContent = contentET.getText().toString();
		
		if (TextUtils.isEmpty(classDynamicContent)) {
			AppUtils.showToast(this, R.string.class_dynamic_content_isempty);
		} else {
			// Recomputes selectedClassID from the current check flags, because the list may still
			// be expanded and never have been collapsed.
			getSelectClass();

			if (TextUtils.isEmpty(selectedClassID)) {
				AppUtils.showToast(this, R.string.class_dynamic_class_isempty);
			} else if (AppUtils.containsSensitiveWord(classDynamicContent)) {
				AppUtils.showToast(this, R.string.class_dynamic_content_issensword);
			} else {

				// selectedPicturesPath holds picture paths plus a trailing add-button sentinel
				// whenever fewer than 9 pictures are chosen, so size > 1 means at least one real
				// picture. The sentinel is removed from a copy that goes to UploadDialog, so the
				// grid keeps its add button if the upload is cancelled or the post fails: 3
				// pictures give size 4 and the sentinel is dropped; 8 pictures give size 9 with
				// the sentinel last and it is dropped; 9 pictures give size 9 with a path last and
				// nothing is removed.
				if (selectedPicturesPath != null
						&& selectedPicturesPath.size() > 1) {
					ArrayList uploadPicturesPath = new ArrayList(selectedPicturesPath);
					if (selectedPicturesPath.size() < MAX_SELECTED_PICTURE_NUMBER) {
						uploadPicturesPath
								.remove("ClassDynamicActivity.AddPictureButton");
					} else if (selectedPicturesPath
							.get(MAX_SELECTED_PICTURE_NUMBER - 1)
							.equals("ClassDynamicActivity.AddPictureButton")) {
						uploadPicturesPath
								.remove("ClassDynamicActivity.AddPictureButton");
					}
					
					Intent intent = new Intent(this, UploadDialog.class);
					intent.putExtra("title", this.getResources().getString(
									R.string.dialog_msg_classicle_upload));
					intent.putExtra("bucket", "classicle");
					intent.putExtra("width", 320);
					intent.putExtra("height", 320);
					intent.putExtra("list", uploadPicturesPath);
					// The post is made only when the dialog returns RESULT_OK under
					// IMG_UPLOAD_RESULT; a cancelled upload leaves the screen open and sends
					// nothing.
					this.startActivityForResult(intent, IMG_UPLOAD_RESULT);
					// 启动上传对话框，当成功，调用提交请求
				} else {
					// Null arrays make the task send the post with no attachment field.
					executeTask(null, null, null);
				}
				// Counted for every attempt that passes validation, before the upload or request
				// finishes, so cancelled or failed sends are counted too.
				MobclickAgent.onEvent(this, "number_of_new_things", "发新鲜事次数"); 
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on the thread pool executor so the request is not queued behind other tasks on the
	 * default serial executor.
	 */
	private void executeTask(String[] uploadList, String[] thumList, String uploadPath) {
		if (AppUtils.isNetworkAvailable(this)) {
			new SubmitAsyncAccessTask(this, uploadList, thumList, uploadPath)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(this, R.string.is_net_not_available);
		}
	}

	static class ViewHolderShowClass {
		final ClassRoundEditActivity activity;
		View tmpView;
		TextView className;
		CheckBox itemcb;

		ViewHolderShowClass(ClassRoundEditActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Builds the request on a background thread and reports the outcome on the UI thread. It
	 * closes the activity only on success.
	 */
	@SuppressWarnings("unchecked")
	static class SubmitAsyncAccessTask extends AsyncTask<Void, Integer, Boolean> {

		final ClassRoundEditActivity activity;

		private String[] uploadList = null;
		private String[] thumList = null;
		private String uploadPath = null;

		public SubmitAsyncAccessTask(ClassRoundEditActivity activity,
				String[] uploadList, String[] thumList, String uploadPath) {
			this.activity = activity;
			this.uploadList = uploadList;
			this.thumList = thumList;
			this.uploadPath = uploadPath;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject jsonObject = null;
			// A null or empty upload list means a text-only post.
			if (this.uploadList == null || this.uploadList.length <= 0) {

				jsonObject = HttpDao.creatClassDynamic(activity.uid,
						activity.selectedClassID, activity.classDynamicContent,
						null);
			} else {
				// Builds one record per uploaded file, with records joined by "," and fields
				// joined by "|": remote name after the last "/", local size in bytes, extension,
				// "/classicle/" plus uploadPath plus local file name, and the thumbnail entry. For
				// example, "a/x1.jpg" with a 2048-byte local "p.jpg" and uploadPath "u/" gives
				// "x1.jpg|2048|jpg|/classicle/u/p.jpg|" followed by the thumbnail.
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < uploadList.length; i++) {
					if (i > 0) {
						builder.append(",");
					}
					int index = uploadList[i].lastIndexOf("/");
					builder.append(uploadList[i].substring(index + 1));

					// Pairs uploadList[i] with the i-th local path by index, so it relies on the
					// upload results keeping the order of the list sent to UploadDialog; thumList
					// must be at least as long as uploadList.
					String path = (String) activity.selectedPicturesPath.get(i);
					File file = new File(path);
					builder.append("|").append(file.length());

					// Without a dot, lastIndexOf gives -1 and the whole string is appended as the
					// extension.
					int dotIndex = uploadList[i].lastIndexOf(".");
					builder.append("|").append(uploadList[i].substring(dotIndex
							+ 1));
					builder.append("|").append("/classicle/").append(this.uploadPath).append(file.getName());

					builder.append("|").append(thumList[i]);
				}

				try {
					byte[] upload = builder.toString().getBytes("UTF-8");
					// Base64.DEFAULT wraps the output with line breaks, and the server receives it
					// in that form.
					String sUpload = Base64.encodeToString(upload, Base64.DEFAULT);

					jsonObject = HttpDao.creatClassDynamic(activity.uid,
							activity.selectedClassID,
							activity.classDynamicContent, sUpload);
				} catch (UnsupportedEncodingException e) {
					// On this exception jsonObject stays null and the task reports failure.
					e.printStackTrace();
				}
			}
			
			if (jsonObject == null) {
				return false;
			}
			// A missing success key reads as false.
			return jsonObject.optBoolean("success");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialogWithMessage(activity, activity
					.getString(R.string.class_dynamic_content_issend));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();

			// On success the session flag asks the class list to reload; on failure the screen
			// stays open with the draft intact.
			if (result) {
				AppUtils.showToast(activity, R.string.class_dynamic_send_success);
				Session.getSession().put("isUpdateClassList", true);
				activity.finish();
			} else {
				AppUtils.showToast(activity, R.string.class_dynamic_send_fail);
			}
		}

	}

	// 获取所选班级
	private void getSelectClass() {
		// Joins the checked entries and then drops the trailing comma. For example, with A (id 5)
		// and C (id 9) checked, this gives "A,C" and "5,9". With nothing checked both become "",
		// which addClassDynamic treats as no class chosen.
		StringBuffer sb = new StringBuffer();
		StringBuffer sbid = new StringBuffer();
		int classTotalNum = classInfoDatas.size();
		for (int i = 0; i < classTotalNum; i++) {
			ClassInfo cf = (ClassInfo) classInfoDatas.get(i);
			if (cf.isSelected()) {
				sb.append(cf.getClassName());
				sb.append(",");
				sbid.append(cf.getClassID());
				sbid.append(",");
			}
		}
		if (sb.length() > 0) {
			selectClassName = sb.substring(0, sb.length() - 1);
			selectedClassID = sbid.substring(0, sbid.length() - 1);
		} else {
			selectClassName = "";
			selectedClassID = "";
		}
	}

	// 进入页面加载班级列表信息
	private void initClassData() {
		// The listener must be set before run() so that the result reaches it.
		ClassInfoThread loadClassinfoThread = new ClassInfoThread(uid, "1");
		loadClassinfoThread
				.setOnClassInfoListener(new ClassInfoThread.onClassInfoListener() {

					@Override
					public void onClassInfo(boolean result, List info) {
						if (result) {
							if (info == null || info.isEmpty()) {
								AppUtils.showToast(ClassRoundEditActivity.this,
										R.string.teacher_do_not_have_class_info);
							} else {
								// Appending keeps classInfoDatas in the same order as classNames,
								// and so in the same order as the list rows that the click
								// listener indexes.
								classInfoDatas.addAll(info);
								String classNames[] = new String[classInfoDatas
										.size()];
								for (int i = 0; i < classInfoDatas.size(); i++) {
									ClassInfo cf = (ClassInfo) classInfoDatas
											.get(i);
									classNames[i] = cf.getClassName();
								}
								classListView
										.setAdapter(new ArrayAdapter<String>(
												ClassRoundEditActivity.this,
												R.layout.checked_textview,
												classNames));
							}
						} else {
							LogUtils.e(TAG, "ClassInfo Download Failed!");
						}
					}
				});
		// run() is called directly, so its body executes on the calling UI thread rather than on a
		// new thread.
		loadClassinfoThread.run();
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		Button btnleft = (Button) findViewById(R.id.btn_back);
		TextView btnright = (TextView) findViewById(R.id.btn_right_name);
		TextView center = (TextView) findViewById(R.id.tv_center_name);
		center.setText(R.string.class_round_edit);
		btnright.setText(R.string.send);
		btnright.setVisibility(View.VISIBLE);

		classListView = (MyListView) this.findViewById(R.id.class_list_lv);
		contentET = (EditText) this.findViewById(R.id.class_round_et);
		contentGV = (MyGridView) this.findViewById(R.id.class_round_gv);

		selectClassRL = (RelativeLayout) this.findViewById(R.id.select_class_rl);
		selectClassNameTV = (TextView) this.findViewById(R.id.class_name_tv);

		selectClassRL.setOnClickListener(this);
		btnleft.setOnClickListener(this);
		btnright.setOnClickListener(this);

		/**
		 * 我的图片列表
		 */
		selectedPicturesPath.add("ClassDynamicActivity.AddPictureButton");

		gvpAdapter = new ClassRoundEditPictureAdapter(this, selectedPicturesPath);
		contentGV.setAdapter(gvpAdapter);
		contentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// num includes the sentinel when one is present.
				int num = selectedPicturesPath.size();
				if (((String) selectedPicturesPath.get(position))
						.equals("ClassDynamicActivity.AddPictureButton")) {
					Intent intent = new Intent(ClassRoundEditActivity.this,
							PictureClassActivity.class);
					intent.putStringArrayListExtra("pic_path_list",
							selectedPicturesPath);
					// The sentinel can only be tapped when it exists, so num - 1 is the real
					// picture count; for example, 3 pictures plus the sentinel gives 3.
					intent.putExtra("pic_select_num", num - 1);
					startActivityForResult(intent, RequestCode_SelectPictures);
				} else {
					ArrayList<String> mPath = new ArrayList<String>();
					// Copies only real paths for the viewer: 4 pictures plus the sentinel gives
					// num 5 and size 4; 9 pictures gives size 9; 8 pictures plus the sentinel
					// gives size 8.
					int size = MAX_SELECTED_PICTURE_NUMBER;
					if (num < MAX_SELECTED_PICTURE_NUMBER) {
						// 不包含默认按钮
						size = num - 1;
					} else if (((String) selectedPicturesPath.get(num - 1))
							.equals("ClassDynamicActivity.AddPictureButton")) {
						// 含有默认按钮
						size = num - 1;
					}
					for (int i = 0; i < size; i++) {
						mPath.add((String) selectedPicturesPath.get(i));
					}
					Intent intent = new Intent(ClassRoundEditActivity.this,
							PictureShowActivity.class);
					// A tapped picture always sits before the sentinel, so position is a valid
					// index into mPath.
					intent.putExtra("pic_current_index", position);
					intent.putExtra("pic_delete_tip", false);
					intent.putStringArrayListExtra("pic_path_list", mPath);
					startActivityForResult(intent, RequestCode_OperatePictures);
				}
			}
		});
		// 班级列表选择
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Mirrors the list's checked state onto the ClassInfo, which getSelectClass later
				// reads.
				ClassInfo cf = (ClassInfo) classInfoDatas.get(position);
				cf.setSelected(classListView.isItemChecked(position));
			}
		});

		// The arrow rotated by 180 marks the list as expanded; collapsing swaps in the unrotated
		// bitmap.
		Drawable rightDrawable = AppUtils.getRotatedDrawable(getApplicationContext(),
				R.drawable.button_selector_arrow_down_white, 180);
		selectClassNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
				rightDrawable, null);
	}

	@Override
	public void dialogConfrim() {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a cancelled picker, viewer or upload changes nothing.
		if (RESULT_OK == resultCode) {
			String[] selectedPictures = null;
			switch (requestCode) {
			case RequestCode_SelectPictures:
				selectedPictures = data
						.getStringArrayExtra("SelectPicturesActivity.selectedPicturePath");
				if (selectedPictures != null && selectedPictures.length != 0) {
					int selectedPicturesLength = selectedPictures.length;
					if (selectedPicturesLength > 0) {
						// The picker's array replaces the list rather than adding to it.
						selectedPicturesPath.clear();
						for (int i = 0; i < selectedPicturesLength; i++) {
							selectedPicturesPath.add(selectedPictures[i]);
						}
						// The sentinel is re-added only below nine entries, so nine pictures hide
						// the add button.
						if (selectedPicturesPath.size() < MAX_SELECTED_PICTURE_NUMBER) {
							selectedPicturesPath
									.add("ClassDynamicActivity.AddPictureButton");
						}
						gvpAdapter.notifyDataSetChanged();
					}
				} else {
					AppUtils
							.showToast(this, R.string.select_pictures_error_hint);
				}
				break;
			case RequestCode_OperatePictures:
				// The viewer's returned list replaces the paths; a null list leaves the grid
				// unchanged.
				ArrayList<String> mList = data.getStringArrayListExtra("pic_path_list");
				if (mList != null) {
					selectedPicturesPath.clear();
					int size = mList.size();
					for (int i = 0; i < size; i++) {
						selectedPicturesPath.add(mList.get(i));
					}
					if (selectedPicturesPath.size() < MAX_SELECTED_PICTURE_NUMBER) {
						selectedPicturesPath.add("ClassDynamicActivity.AddPictureButton");
					}
					gvpAdapter.notifyDataSetChanged();
				}
				break;
			case IMG_UPLOAD_RESULT:
				// These arrays and the path become uploadList, thumList and uploadPath in the
				// record format that the task builds.
				String[] result = data.getStringArrayExtra("UploadTeacherDialog.uploadTeacherResult");
				String[] thumb = data.getStringArrayExtra("UploadTeacherDialog.uploadTeacherThumbnailResult");
				String path = data.getStringExtra("path");
				
				executeTask(result, thumb, path);
				break;
			}
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// The title-bar back asks for confirmation, while the hardware back key in onKeyDown
			// closes the screen at once.
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.showContent(R.string.back_confirm_dialog_msg_of_page_classdynamic_page);
			dialog.setConfirmListener(this);
			break;
		case R.id.btn_right_name:
			addClassDynamic();
			break;
		case R.id.select_class_rl:
			if (isClose) {
				isClose = false;
				classListView.setVisibility(View.VISIBLE);
				Drawable rightDrawable = AppUtils.getRotatedDrawable(getApplicationContext(),
						R.drawable.button_selector_arrow_down_white, 180);
				selectClassNameTV.setCompoundDrawablesWithIntrinsicBounds(null,
						null, rightDrawable, null);
				// Clears the summary while the list is expanded; the names are shown again on
				// collapse.
				selectClassNameTV.setText("");
			} else {
				isClose = true;
				classListView.setVisibility(View.GONE);

				Bitmap bd = BitmapFactory.decodeResource(getResources(),
						R.drawable.button_selector_arrow_down_white);
				Drawable drawable = new BitmapDrawable(getResources(), bd);

				selectClassNameTV.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable, null);
				// Recomputes the names so the summary matches the current checks.
				getSelectClass();
				selectClassNameTV.setText(selectClassName);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_round_edit);

		PreferenceStore store = new PreferenceStore(this,
				"UserInfo");
		// uid may be null when no user is stored; it is used both for loading classes and for
		// posting.
		uid = store.getString("user_id", null);

		// initView must run first because the class-loading callback sets an adapter on
		// classListView.
		initView();
		initClassData();// 加载班级内容
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		// Only the key-down event closes the screen, skipping the confirmation dialog; other keys
		// fall through to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

}
