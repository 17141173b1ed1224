/*
 * Builds a screen that either creates a class notice for one or more chosen classes or edits an
 * existing one, depending on whether the launching intent carries a ClassNoticeInfo extra.
 * onCreate binds the views, fills them for edit mode, and loads the user's classes into a checkbox
 * list. Each checkbox change rebuilds the shared selection held in mClssInfoList and
 * tmpSelectClassName. On send, sendClassNotice validates the input, turns the selected names into
 * comma-separated class IDs, and hands the strings to UpdateClassNoticeTask, which posts them off
 * the main thread and closes the screen with RESULT_OK on success. The back key and the back
 * button both open a ConfirmDialog whose confirm callback finishes the activity.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.ClassNoticeInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.thread.ClassInfoThread;
import com.android.hht.superapp.thread.ClassInfoThread.onClassInfoListener;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.SwitchButton;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.json.ResponseParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.ReceiverPopup;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ClassNoticeCreateActivity 
 * @Description: 新建或编辑班级通知页面 
 *
 */
public class ClassNoticeCreateActivity extends RootActivity implements View.OnClickListener,ConfirmListener{
	/**
	 * Selected ClassInfo objects, rebuilt by each checkbox change in showClass and read by
	 * sendClassNotice. Because the field is static, every instance of this activity shares it and
	 * it keeps its contents from one instance to the next.
	 */
	static ArrayList mClssInfoList= new ArrayList();
	private Context mContext;
	private RelativeLayout cnewnotice_selectclass_rl;
	private TextView titleTV;// 发通知、编辑通知
	private TextView classNameTV;// 班级名称
	private EditText noticeTitleET;// 班级通知标题
	private EditText noticeContentET;// 班机通知内容
	private SwitchButton switchButton;// 开启和关闭回复
	private String selectedClassID = null;//选择班级ID
	private String editNoticeID = null; //要修改的班级通知ID
	boolean isEditNotice = false;// 编辑和创建的标识
	String uid = null;
	ToggleButton toggle; //是否同步班级群通知
	/**
	 * Every class list delivered by initClassData is appended here, and reloading through the
	 * select-class row appends again, so entries can repeat.
	 */
	List classInfoDatas = new ArrayList();
	private Intent intent = null;
	private ClassNoticeInfo classNoticeInfo = null;// 修改班级通知到这个页面，此Object才有值
	private String classNames = null;
	//选择班级的记录标志 ,给控件"cnewnotice_selectclass_rl"的onclick方法体使用
	private boolean flag = false;
	/**
	 * Comma-joined names of the checked classes, for example "A,B". It stays null until a checkbox
	 * first changes, which sendClassNotice treats as no selection.
	 */
	StringBuffer tmpSelectClassName = null;
	private RelativeLayout sync_to_classgroup_layout;
	LinearLayout edit_showclass_layout ;    
	/**
	 * 从网络获取班级信息并显示出来
	 * @return void
	 */
	private void initClassData(){
		// The user ID is read once from the "UserInfo" preferences and cached in uid, which
		// UpdateClassNoticeTask also sends when creating a notice.
		if (uid == null){
			PreferenceStore store = new PreferenceStore(this, "UserInfo");
			uid = store.getString("user_id", null);
		}
		// 获取班级信息
		final ClassInfoThread mThread = new ClassInfoThread(uid,"1");
		
		mThread.setOnClassInfoListener(new onClassInfoListener() {
			@Override
			public void onClassInfo(boolean seccess, List classInfoList) {
				if (seccess) {
					if (classInfoList!=null&&!classInfoList.isEmpty()) {
						// 显示班级信息－可多选的
						showClass(classInfoList);
						// Rows are built before the list is stored. A null or empty list only
						// shows a toast, and a failed download is only logged, so the class area
						// is left unchanged in both cases.
						classInfoDatas.addAll(classInfoList);
					}else{
						AppUtils.showToast(ClassNoticeCreateActivity.this,
								R.string.toast_recev_classisnotexist);
					}
				} else {
					LogUtils.e("ClassNoticeCreateActivity", "ClassInfo Download Failed!");
				}
			}
		});
		mThread.run();
	}
	
	private void initUIData() {		
		// Edit mode is chosen only when onCreate received a ClassNoticeInfo. It hides class
		// selection and the group-sync row, because the class comes from the notice and cannot be
		// changed here.
		if (classNoticeInfo != null) { // 编辑班级通知
			isEditNotice = true;
			cnewnotice_selectclass_rl.setVisibility(View.GONE);
			edit_showclass_layout.setVisibility(View.GONE);
			String cnTitle = classNoticeInfo.getCnTitle();
			String cnContent = classNoticeInfo.getCnContent();
			// selectedClassID and editNoticeID are taken from the notice, and sendClassNotice
			// refuses to send when editNoticeID is empty.
			selectedClassID = classNoticeInfo.getCnClassID();
			editNoticeID = classNoticeInfo.getCnID();
			classNames = classNoticeInfo.getCnClassName();
			classNameTV.setText(classNames);
			
			noticeTitleET.setText(cnTitle);
			noticeContentET.setText(cnContent);
			titleTV.setText(R.string.common_edit_classnotice);
			String isreply =classNoticeInfo.getIsReply();
			// Only "1" turns the switch on. Any other value, including null, leaves replies off.
			if ("1".equals(isreply)) {			   
			   switchButton.setChecked(true);	
			}else {
			   switchButton.setChecked(false);	
			}
			sync_to_classgroup_layout.setVisibility(View.GONE);
		} else { // 新建班级通知
			titleTV.setText(R.string.common_create_classnotice);
			isEditNotice = false;
			cnewnotice_selectclass_rl.setVisibility(View.VISIBLE);
			classNameTV.setText("");
		}
	}
	
	/**
	 * 
	 * @Title: initView
	 * @Description: 控件初始化
	 * @return void 返回类型
	 */
	private void initView()	{
		Button backBtn = (Button) findViewById(R.id.btn_back);// 返回按钮
		Button sendBtn = (Button) findViewById(R.id.btn_send);// 发送通知
		noticeTitleET = (EditText) findViewById(R.id.et_classnotice_title);
		noticeContentET = (EditText) findViewById(R.id.et_classnotice_content);
		titleTV = (TextView) findViewById(R.id.tv_title);
		classNameTV = (TextView) findViewById(R.id.tv_classname);
		sendBtn.setText(R.string.common_send);
		sendBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);// 去掉按钮上的图标
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		cnewnotice_selectclass_rl = (RelativeLayout) findViewById(R.id.cnewnotice_selectclass_rl);
		cnewnotice_selectclass_rl.setOnClickListener(this);
		switchButton = (SwitchButton) findViewById(R.id.edit_answer_setting_open);
		
		toggle = (ToggleButton) findViewById(R.id.toggle);
		sync_to_classgroup_layout = (RelativeLayout) findViewById(R.id.sync_to_classgroup_layout);
		edit_showclass_layout = (LinearLayout) findViewById(R.id.edit_showclass_layout);
	}

	/**
	 * 发送班级通知 或 编辑班级通知
	 * @return void
	 */
	private void sendClassNotice() {
		// Checks run in a fixed order and stop at the first failure, each with its own toast: the
		// notice ID in edit mode, then the title, then the content, then sensitive words, then a
		// class selection when creating.
		boolean canSend = true;
		if (isEditNotice) {			
			if (TextUtils.isEmpty(editNoticeID)) {
				canSend = false;
				AppUtils.showToast(this,R.string.toast_wrong_classnotice);
			}
		} 
		if (canSend) {
			String title = noticeTitleET.getText().toString();
			String content = noticeContentET.getText().toString();
			if (TextUtils.isEmpty(title)) { // 标题不能为空
				canSend = false;
				AppUtils.showToast(this, R.string.toast_entitle);
			} else {
				if (TextUtils.isEmpty(content)) { // 发送内容不能为空
					canSend = false;
					AppUtils.showToast(this, R.string.toast_entercontent);
				} else {
					if (AppUtils.containsSensitiveWord(title) || AppUtils.containsSensitiveWord(content)) {// 标题或内容包含敏感词不允许发送
						canSend = false;
						AppUtils.showToast(this, R.string.toast_engsensitiveword);
					} else {
						if (!isEditNotice) { // 新建班级通知
							StringBuffer tmpClassId = new StringBuffer();
							// This early return shows a toast and sends no request when no
							// checkbox has ever changed or nothing is currently checked.
							if(mClssInfoList == null || mClssInfoList.size()<=0 || tmpSelectClassName == null){
								AppUtils.showToast(getApplicationContext(), R.string.toast_noselectclass);
								return ;
							}
							// 按选中的班级名称拼接班级ID
							for(int i=0;i<mClssInfoList.size();i++){
								ClassInfo tmpClassInfo = (ClassInfo) mClssInfoList.get(i);
								String[] tmpNames = tmpSelectClassName.toString().split(",");
								for(int j=0;j<tmpNames.length;j++){
									if(tmpNames[j].trim().equals(tmpClassInfo.getClassName().trim())){
										if(j>0 && !TextUtils.isEmpty(tmpClassInfo.getClassID())){
											tmpClassId.append(",");
										}
										tmpClassId.append(tmpClassInfo.getClassID());
									}
								}
							}
							
							selectedClassID = tmpClassId.toString();
							LogUtils.e("PP", "selectedClassID == "+selectedClassID);
							if (TextUtils.isEmpty(selectedClassID)) {
								canSend = false;
								AppUtils.showToast(this, R.string.toast_selectclass);
							}
						} 
						if(canSend){
							String allowReply ;
							// A checked switch maps to "1", which means replies are allowed, as in
							// initUIData.
							if(switchButton.isChecked()){ //允许回复
								allowReply = "1";
							}else{
								allowReply = "0";
							}
							// The edit call passes five strings with the notice ID fourth, while
							// the create call passes four with the reply flag fourth, which is the
							// order doInBackground expects for each mode.
							if(isEditNotice){
						     // 编辑班级通知
								new UpdateClassNoticeTask(this).executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, title,
										content, classNoticeInfo.getCnClassID(),
										classNoticeInfo.getCnID(),allowReply);
							}else{  
								//发送班级通知
								new UpdateClassNoticeTask(this).executeOnExecutor(
								        AsyncTask.THREAD_POOL_EXECUTOR, title,
								        content, selectedClassID,allowReply);
							
							}
					  }
					}
				}
			}
		}
	}

	/**
	 * Adds one inflated checkbox row per class to edit_showclass_layout, each with a 20-pixel top
	 * margin and with its ViewHolderShowClass stored as the row tag for the listener to read back.
	 */
	final void showClass(final List list) {
		for (int i = 0; i < list.size(); i++) {
			ViewHolderShowClass holder = new ViewHolderShowClass();

			LayoutInflater inflater = LayoutInflater.from(mContext);					 
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_check_item, null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 20, 0, 0);
			layout.setLayoutParams(layoutParams);
			layout.setTag(holder);					
			holder.itemcb = (CheckBox) layout.findViewById(R.id.class_itemcb);
			holder.itemcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
											// 重新收集所有选中的班级及其名称
											tmpSelectClassName = new StringBuffer();
						    				// Any checkbox change rescans every row rather than
						    				// applying the single change, so the selection always
						    				// matches what is checked on screen.
						    				int	childCount = edit_showclass_layout.getChildCount();
						    				mClssInfoList.clear();
						    				
											for (int i = 0; i < childCount; i++) {
												View child= edit_showclass_layout.getChildAt(i);													
												if (child!= null) {														
												ViewHolderShowClass viewHolder =(ViewHolderShowClass)child.getTag();
												if (viewHolder != null && viewHolder.itemcb.isChecked()) {
													if (tmpSelectClassName.length() > 0) {
														tmpSelectClassName.append(",");
													}
													// Child index i is paired with list.get(i). This
													// holds only while the layout contains exactly the
													// rows this call added, in list order, and onClick
													// clears the layout before a reload adds rows again.
													mClssInfoList.add(list.get(i));
													tmpSelectClassName.append(viewHolder.className.getText());
												}
												}
											}
										}
									});
			      					
			holder.className = (TextView) layout.findViewById(R.id.class_name);
			holder.className.setText(((ClassInfo) list.get(i)).getClassName());
			edit_showclass_layout.addView(layout);	
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send: // 发送通知
			sendClassNotice();
			break;
		case R.id.tv_hintcontent:
			ArrayList<String> items = new ArrayList<String>();
			String[] cnreplytype = getResources().getStringArray(R.array.cnreplytype);
			// The loop stops one short, so the final entry of the cnreplytype array is never
			// offered in the popup.
			for (int i = 0; i < cnreplytype.length - 1; i++) {
				items.add(cnreplytype[i]);
			}
			ReceiverPopup mPopup = new ReceiverPopup(this, items);
			mPopup.showPopupWindowForGravity(view, Gravity.BOTTOM);
			break;
		case R.id.btn_back: // 返回按钮
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setConfirmListener(this);
			if (isEditNotice) {
				confirmDialog
						.showContent(R.string.dialog_frame_classnotice_cancel);
			} else {
				confirmDialog.showContent(R.string.dialog_frame_topic_cancel);
			}
			break;
		// The flag switches this row between two states. When it is false, a click removes the
		// class rows, points the arrow down and shows the chosen names. When it is true, a click
		// clears those names, turns the arrow by 180 degrees and reloads the classes as fresh
		// rows.
		case R.id.cnewnotice_selectclass_rl: //图片“选择班级”
			if(!isEditNotice){
				if(!flag){
					classNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
					edit_showclass_layout.removeAllViews();
					flag = true;
					if (tmpSelectClassName != null) {
						classNameTV.setText(tmpSelectClassName.toString());
					}
				}else {					
				   //已选班级的名字，再点击图片时，先清空，重新选择。
					if (tmpSelectClassName != null && tmpSelectClassName.length() > 0) {
						tmpSelectClassName.delete(0, tmpSelectClassName.length());
					}
					Drawable drawable = AppUtils.getRotatedDrawable(mContext, R.drawable.icon_arrow_down, 180);
					classNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					classNameTV.setText("");
					initClassData();
					flag = false;
				}
			}
			break;
		default:
			break;
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classnoticecreate);
		mContext = ClassNoticeCreateActivity.this;
		intent = getIntent();

		/*
		 * 从编辑界面跳转过来是传值为编辑班级通知实体类
		 */
		classNoticeInfo = (ClassNoticeInfo) intent.getSerializableExtra("ClassNoticeInfo");
		// The views must be bound before initUIData fills them and before initClassData adds rows
		// to edit_showclass_layout, or those calls would reach unset fields.
		initView();
		initUIData();
		initClassData();	
	}

	@Override
	public void dialogConfrim() {
		// Confirming the dialog closes the screen without sending or saving anything and without
		// setting a result.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 班级布局优化
	 */
	final class ViewHolderShowClass {
		TextView className; // 班级名称
		CheckBox itemcb;
		View tmpView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the ACTION_DOWN of the back key is consumed and answered with the same dialog as
		// the back button. Other keys and actions go to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setConfirmListener(this);
			if (isEditNotice) {
				confirmDialog.showContent(R.string.dialog_frame_classnotice_cancel);
			} else {
				confirmDialog.showContent(R.string.dialog_frame_topic_cancel);
			}
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 提交新建或编辑的班级通知
	 */
	static class UpdateClassNoticeTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * The task reads isEditNotice, toggle and uid from this activity while it runs, so those
		 * must keep their values until the request ends.
		 */
		final ClassNoticeCreateActivity activity;
		UpdateClassNoticeTask(ClassNoticeCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is shown before the background work starts and is dismissed first
			// in onPostExecute, whether the request succeeded or failed.
			AppUtils.showLoadingDialog(activity);
			super.onPreExecute();
		}

		/**
		 * Returns true only when a response came back and ResponseParser judges it successful. A
		 * null response or any exception gives false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			JSONObject json;
			try {
				// Parameters arrive as title, content, class ID, notice ID, reply flag, but
				// editClassNotice takes the notice ID first, so params[3] leads. For example,
				// ("T", "C", "11", "905", "1") sends notice 905 for class 11.
				if (activity.isEditNotice) { // 编辑班级通知
					json = HttpDao.editClassNotice(params[3], params[0], params[1],
							params[2], AppUtils.getToken(), params[4]);
				} else {                     // 发送班级通知
					String syncToGroup = "";
					// Checked means "1" (sync to the class group). It is read only when creating, because the
					// sync row is hidden in edit mode.
					if(activity.toggle.isChecked()){
						syncToGroup = "1";
					}else{
						syncToGroup = "0";
					}
					// On the create path params[3] is the reply flag ("1" allows replies), not a
					// notice ID. The literal "1" and the group-sync flag are added here.
					json = HttpDao.addClassNotice(params[0], params[1], params[2],
							"1", activity.uid, AppUtils.getToken(),params[3],syncToGroup);
				}
				if (json == null)
					return false;
				if (ResponseParser.isSuccess(json))
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * On success it records an analytics event, shows a toast, sets RESULT_OK and finishes. On
		 * failure it shows the matching toast and leaves the screen open with the typed input.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissLoadingDialog();
			if (result) {
				MobclickAgent.onEvent(activity,"number_of_notifications", "发通知次数");
				if (activity.isEditNotice) { // 编辑班级通知
					AppUtils.showToast(activity, R.string.toast_clasnotice_edit_success);
				} else { // 发送班级通知
					AppUtils.showToast(activity, R.string.toast_clasnotice_send_success);
				}
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				if (activity.isEditNotice) { // 编辑班级通知
					AppUtils.showToast(activity, R.string.toast_clasnotice_edit_failed);
				} else { // 发送班级通知
					AppUtils.showToast(activity, R.string.toast_clasnotice_send_failed);
				}
			}
		}
	}
}
