/*
 * Shows one class notice passed in the launching intent under "ClassNoticeInfo" and, unless the
 * "isEmpty" extra is set, starts a background request for who has replied to it.
 * ClassNoticeReplyHandler fills mReplyDatas and mNotReplyDatas from that result and binds them to
 * the grid. The two tab labels then switch the grid between those lists. When the stored user id
 * equals the notice's publisher id, a popup menu offers edit, which opens
 * ClassNoticeCreateActivity for a result, and delete, which runs DeleteClassNoticeTask. A
 * successful delete, or a RESULT_OK from the editor, sets RESULT_OK here and finishes.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.ClassNoticeInfoAdapter;
import com.android.hht.superapp.entity.ClassNoticeInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.thread.AnnounceReplyByAnnidThread;
import com.android.hht.superapp.view.NoScroolGridView;
import com.android.hht.superproject.json.ResponseParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.MoreClickListener;
import com.android.hht.superproject.view.MoreMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClassNoticeInfoActivity extends RootActivity implements
		View.OnClickListener, MoreClickListener {
	/**
	 * Message codes that ClassNoticeReplyHandler switches on in msg.what.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	private TextView cnTitle;//公告标题
	private TextView teacherName;//发布人的名字
	private TextView date;//发布时间时间
	private TextView classname;//发布公告的班级
	private TextView content;//公告的内容
	/**
	 * Package-private, like the list, map and adapter fields below, so ClassNoticeReplyHandler can
	 * read and replace them directly.
	 */
	NoScroolGridView cnotice_info_gv;
	private TextView cnotice_info_not_reply;
	private TextView cnotice_info_reply;
	private View tabIndicator;
	private Intent intent = null;
	private TextView title;
	private RelativeLayout titleLayout;

	private ClassNoticeInfo classNoticeInfo;
	/**
	 * Raw lists stay null when the notice is empty; otherwise initDataNew creates them before the
	 * request starts, so the handler's clear() calls have a target.
	 */
	List mReplyDatas =null;
	List mNotReplyDatas=null;
	Map mReplyMap=null;
	ClassNoticeInfoAdapter mAdapter;
	private String uid = null;

	/**
	 * Created while the activity is constructed on the main thread, so reply messages are handled
	 * there after onCreate has returned and initView has found the grid.
	 */
	private Handler mHandler = new ClassNoticeReplyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_notice_info);
		PreferenceStore ps = new PreferenceStore(this, "UserInfo");
		uid = ps.getString("user_id", null);
		intent = getIntent();
		classNoticeInfo = new ClassNoticeInfo();
		classNoticeInfo = (ClassNoticeInfo) intent
				.getSerializableExtra("ClassNoticeInfo");
		//没有公告的情况下无请求表
		if(!intent.getBooleanExtra("isEmpty", false)){
			initDataNew();
		}
		initView();
	}
	
	/**
	 * 请求网络数据
	 */
	private void initDataNew(){
		mReplyDatas =new ArrayList();
		mNotReplyDatas =new ArrayList();
		mReplyMap =new HashMap();
		AppUtils.showProgressDialog(this);
		// The same id from getCn_Delete_ID identifies the notice both for this reply query and for
		// the delete request.
		new AnnounceReplyByAnnidThread(mHandler, uid, classNoticeInfo.getCn_Delete_ID()).start();
	}
    
	
	/**
	 * Initial the view and add listener
	 */
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.titlebar_text);
		TextView title_right = (TextView) findViewById(R.id.others_titlebar_more);
		Button back_btn = (Button)findViewById(R.id.back_button);
		title_right.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_right.setBackgroundResource(R.drawable.common_image_lay_in);
		title.setText(getString(R.string.titlebar_class_notice));
		
		ScrollView svNODate = (ScrollView)findViewById(R.id.cnotice_info_scrollview);
		TextView tvAddData = (TextView)findViewById(R.id.cnotice_addata_tv);
		// An empty notice hides the detail scroll view and the menu button and shows only the
		// placeholder text, so no detail views are looked up.
		if(intent.getBooleanExtra("isEmpty", false)){
            svNODate.setVisibility(View.GONE);
            title_right.setVisibility(View.GONE);
			tvAddData.setVisibility(View.VISIBLE);
		}else{
			svNODate.setVisibility(View.VISIBLE);
			tvAddData.setVisibility(View.GONE);
			cnTitle = (TextView) findViewById(R.id.cnotice_info_title);
			teacherName = (TextView) findViewById(R.id.cnotice_info_teacher_name);
			date = (TextView) findViewById(R.id.cnotice_info_date);
			classname = (TextView) findViewById(R.id.cnotice_info_classname);
			content = (TextView) findViewById(R.id.cnotice_info_content);
			content.setMovementMethod(new ScrollingMovementMethod());
			cnotice_info_gv=(NoScroolGridView) findViewById(R.id.cnotice_info_gv);
			cnotice_info_not_reply=(TextView) findViewById(R.id.cnotice_info_not_reply);
			cnotice_info_reply=(TextView) findViewById(R.id.cnotice_info_reply);
			// Only the notice's publisher sees the menu button that leads to edit and delete.
			if (uid.equals(classNoticeInfo.getCnPersonID())) {
				title_right.setVisibility(View.VISIBLE);
			} else {
				title_right.setVisibility(View.GONE);
			}
			cnotice_info_not_reply.setOnClickListener(this);
			cnotice_info_reply.setOnClickListener(this);
			tabIndicator=findViewById(R.id.tabIndicator);
			// Reply tabs and the grid appear only when the notice's isReply value is "1";
			// otherwise they are INVISIBLE and still take up layout space.
			if("1".equals(classNoticeInfo.getIsReply())){
				cnotice_info_reply.setVisibility(View.VISIBLE);
				cnotice_info_not_reply.setVisibility(View.VISIBLE);
				tabIndicator.setVisibility(View.VISIBLE);
				cnotice_info_gv.setVisibility(View.VISIBLE);
				String myReplyStudentCount=classNoticeInfo.getReplyCount();
				String totalStudentCount=classNoticeInfo.getStudentCount();
				String myReplyParentCount=classNoticeInfo.getParent_num();
				// Not-replied count is students plus parents minus replies, e.g. 30 students, 5
				// parents and 12 replies give 18; each of the three strings must parse as an
				// integer or parseInt throws.
				int remainingStudentInt=Integer.parseInt(totalStudentCount)+Integer.parseInt(myReplyParentCount)-Integer.parseInt(myReplyStudentCount);
				String remainingStudentCount=String.valueOf(remainingStudentInt);
				cnotice_info_reply.setText(String.format(getResources().getString(R.string.cnotice_info_reply), myReplyStudentCount));
				cnotice_info_not_reply.setText(String.format(getResources().getString(R.string.cnotice_info_not_reply), remainingStudentCount));
			}else{
				cnotice_info_reply.setVisibility(View.INVISIBLE);
				cnotice_info_not_reply.setVisibility(View.INVISIBLE);
				tabIndicator.setVisibility(View.INVISIBLE);
				cnotice_info_gv.setVisibility(View.INVISIBLE);
			}
			cnTitle.setText(classNoticeInfo.getCnTitle());
			teacherName.setText(classNoticeInfo.getCnPersonName());
			classname.setText(classNoticeInfo.getCnClassName());
			content.setText(classNoticeInfo.getCnContent());
			date.setText(classNoticeInfo.getCnTime());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that returns RESULT_OK, including the edit started with code 100, is passed
		// on as this activity's own result before it finishes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.others_titlebar_more:
			initBottomPopu(v);
			break;
		case R.id.cnotice_info_not_reply:
			// The left indicator marks the not-replied tab and the plain indicator the replied
			// tab.
			tabIndicator.setBackgroundResource(R.drawable.indicator_left);
			// The list is null only when initDataNew was skipped; a fresh adapter is built on
			// every tab click.
			if(mNotReplyDatas!=null&&mNotReplyDatas.size()>=0){
				mAdapter =new ClassNoticeInfoAdapter(this,mNotReplyDatas);
				cnotice_info_gv.setAdapter(mAdapter);
			}
			break;
		case R.id.cnotice_info_reply:
			tabIndicator.setBackgroundResource(R.drawable.indicator);
			if(mReplyDatas!=null&&mReplyDatas.size()>=0){
				mAdapter =new ClassNoticeInfoAdapter(this,mReplyDatas);
				cnotice_info_gv.setAdapter(mAdapter);
			}
			break;
		default:
			break;

		}
	}

	private PopupWindow moreWindow;

	/**
	 * 弹出底部按钮，并为子菜单添加事件
	 * 
	 * @param view
	 */
	private void initBottomPopu(View view) {
		// Full-screen, focusable popup with three slots; the centre slot has null text and colour
		// 0, and moreClickListener only dismisses it.
		MoreMenuView moreMenuView = new MoreMenuView(this);
		moreWindow = new PopupWindow(moreMenuView.getView(),
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		moreMenuView.setMenuTexts(getResources().getString(R.string.edit),
				null,
				getResources().getString(R.string.delete));
		moreMenuView.setMenuTextColors(getResources().getColor(R.color.Light_Gray), 0, getResources().getColor(R.color.Light_Gray));
		moreMenuView.setMoreClickListener(this);
		moreWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void moreClickListener(int layoutid) {
		switch (layoutid) {
		case R.id.more_up:
			moreWindow.dismiss();
			editNotice();
			break;
		case R.id.more_centre:
			moreWindow.dismiss();
			break;
		case R.id.more_down:
			moreWindow.dismiss();
			// Arguments are passed in the order the task reads them: notice id as params[0], user
			// id as params[1].
			if (AppUtils.isNetworkAvailable(ClassNoticeInfoActivity.this)) {
				new DeleteClassNoticeTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								classNoticeInfo.getCn_Delete_ID(), uid);
			} else
				AppUtils.showToast(ClassNoticeInfoActivity.this,
						R.string.network_error);
			break;
		}
	}

	/**
	 * 编辑通知
	 */
	public void editNotice() {
		Intent intent = new Intent(ClassNoticeInfoActivity.this,
				ClassNoticeCreateActivity.class);
		// The editor receives the whole notice plus a type string that selects its edit mode.
		intent.putExtra("ClassNoticeInfo", classNoticeInfo);
		intent.putExtra("ClassNotice_Type",
				"ClassNotice_EditClassNotice");
		startActivityForResult(intent, 100);
	}

	/**
	 * Yields true only when the response is non-null and ResponseParser reports success; a null
	 * response or any exception yields false.
	 */
	class DeleteClassNoticeTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				final JSONObject jsonObject = HttpDao.deleteClassNotice(
						params[0], params[1]);

				if (jsonObject == null) {
					return false;
				} else {
					// 成功删除返回
					if (ResponseParser.isSuccess(jsonObject)) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// On success the caller gets RESULT_OK and this screen closes; on failure the screen
			// stays open with a toast.
			if (result) {
				AppUtils.showToast(ClassNoticeInfoActivity.this,
						R.string.delete_notice_success);
				ClassNoticeInfoActivity.this.setResult(RESULT_OK);
				ClassNoticeInfoActivity.this.finish();
			} else {
				AppUtils.showToast(ClassNoticeInfoActivity.this,
						R.string.delete_notice_failed);
			}
		}
	}

}
