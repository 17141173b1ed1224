/*
 * Shows the signed-in user's classes, found from the user_id saved in the UserInfo preferences,
 * and leads to creating, joining or opening a class. onCreate reads the launching intent and may
 * show a class-created dialog with the class code. It then builds the views and starts
 * ClassInfoAsyncTask, which fills myClass and the list adapter through package-private fields.
 * Child screens are started for a result, and onActivityResult reloads the list for any of four
 * result codes, showing the created dialog again for SHARE_CODE.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.hht.superapp.adapter.MyClassListAdapter;
import com.android.hht.superapp.entity.MyClassInfo;
import com.android.hht.superapp.view.SharingView;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.MoreClickListener;
import com.android.hht.superproject.view.MoreMenuView;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MyClassActivity extends RootActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MoreClickListener {
	/**
	 * These fields are package-private so ClassInfoAsyncTask can set the adapter, toggle
	 * visibility and refill the list.
	 */
	ListView lv_class;
	MyClassListAdapter classAdapter;
	ArrayList myClass;
	Button more;
	Context mContext = null;
	/**
	 * onActivityResult checks only resultCode, so the request code passed to
	 * startActivityForResult, REQUEST_CODE or 10, does not change how a result is handled.
	 */
	private static final int REQUEST_CODE = 100,RESULT_CODE = 200,SHARE_CODE = 300,JION_CODE = 500;
	private static int MODIFY_SUCCESS = 3;
	private static final String MYCLASS_TYPE = "myclass_type";
	private String myclassFlag;
	private Button btn_create_class, btn_add_class;
	private PopupWindow moreWindow;
	private TextView tv_title ;
	private String code, class_name ;
	private Dialog dialog;
	/**
	 * Read from preferences in initView, defaulting to an empty string, and sent as the uid for
	 * the class query.
	 */
	String user_uid;
	LinearLayout class_empty_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class);
		mContext = this;
		Intent intent = getIntent();
		myclassFlag = intent.getStringExtra("myclass");
		class_name = intent.getStringExtra("class_name");
		code = intent.getStringExtra("code");
		// The dialog appears only when the intent carries myclass equal to myclass_type. Its share
		// button then uses class_name and code from the same intent.
		if (MYCLASS_TYPE.equals(myclassFlag)) {
			createSuccessShow();
		}
		myClass = new ArrayList();
		initView();
		executeClassTask();

	}

	private void initView() {
		PreferenceStore preferences = new PreferenceStore(mContext, "UserInfo");
		user_uid = preferences.getString("user_id","");
		myClass = new ArrayList();
		lv_class = (ListView) findViewById(R.id.lv_class);
		btn_create_class = (Button) findViewById(R.id.btn_create_class);
		btn_add_class = (Button) findViewById(R.id.btn_add_class);
		tv_title = (TextView) findViewById(R.id.title_center_tv);
		tv_title.setText(R.string.menu_myclass_text);
		Button back = (Button) findViewById(R.id.title_back_btn);
		more = (Button) findViewById(R.id.more);
		class_empty_ll = (LinearLayout) findViewById(R.id.class_empty_ll);
		lv_class.setOnItemClickListener(this);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		btn_create_class.setOnClickListener(this);
		btn_add_class.setOnClickListener(this);

	}

	private void executeClassTask() {
		// Without a network only a toast is shown, and the list and empty view keep whatever state
		// they had.
		if (AppUtils.isNetworkAvailable(this)) {
			ClassInfoAsyncTask task = new ClassInfoAsyncTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(this, R.string.no_network);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes myClass directly, which matches the rows because the adapter was built
		// from this list.
		String class_id = ((MyClassInfo) (myClass.get(position))).getClass_id();
		String class_name = ((MyClassInfo) (myClass.get(position)))
				.getClass_name();
		String class_validkey = ((MyClassInfo) (myClass.get(position)))
				.getClass_validkey();
		String class_years = ((MyClassInfo) (myClass.get(position)))
				.getClass_years();
		String school_name = ((MyClassInfo) (myClass.get(position)))
				.getSchool_name();

		Intent intent = new Intent(mContext, ClassInfoActivity.class);
		intent.putExtra("class_id", class_id);
		intent.putExtra("class_name", class_name);
		intent.putExtra("class_validkey", class_validkey);
		intent.putExtra("class_years", class_years);
		intent.putExtra("s_name", school_name);
		this.startActivityForResult(intent, REQUEST_CODE);
	}

	// 显示创建班级成功的对话框
	private void createSuccessShow() {
		View v = View.inflate(mContext, R.layout.create_class_success, null);
		Button share_btn = (Button) v.findViewById(R.id.create_class_share_bt);
		Button jion_btn = (Button) v.findViewById(R.id.create_class_jion_bt);
		TextView create_class_code_tv = (TextView) v
				.findViewById(R.id.create_class_code_tv);
		// The class code fills the format placeholder of the create_class_content string.
		create_class_code_tv.setText(String.format(getResources().getString(R.string.create_class_content),code));
		share_btn.setOnClickListener(this);
		jion_btn.setOnClickListener(this);
		useDialog(v);

	}

	// 自定义对话框的样式
	private void useDialog(View v) {
		// Width, height and gravity are written into the window's attribute object. The background
		// is made transparent so only the inflated layout shows.
		dialog = new Dialog(this, android.R.style.Theme_Dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(v);
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_create_class:

			startActivityForResult(new Intent(mContext,
					CreateClassActivity.class), REQUEST_CODE);

			break;
		case R.id.btn_add_class:
			startActivityForResult(new Intent(mContext,
					JoinClassActivity.class), 10);
			break;
		case R.id.more:
			initBottomPopu(v);
			break;
		case R.id.create_class_share_bt:
			dialog.cancel();
			// class_name is URL-encoded as UTF-8, a charset every Java platform must support, so
			// the catch is not expected to run. If it did, share_url would stay null when passed
			// to SharingView.
			String share_url = null;
			try {
				share_url = "http://www.classroom.example/nexam/shareclass/?class_name="+ URLEncoder.encode(class_name,"utf-8")+"&class_validkey="+code;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			SharingView sharingView = new SharingView(mContext,mContext.getString(R.string.share_class_title),
					mContext.getString(R.string.share_class_content),
					share_url);
			// The share popup fills the screen and is focusable, and SharingView receives the
			// window before it is shown.
			PopupWindow window = new PopupWindow(sharingView.getView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
			sharingView.setPopupWindow(window);
			window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		
			break;
		case R.id.create_class_jion_bt:
			dialog.cancel();
			break;
		default:
			break;
		}

	}

	// 底部菜单
	private void initBottomPopu(View v) {
		// The menu has an upper create item and a lower join item, both handled in
		// moreClickListener; the middle title is passed as null.
		MoreMenuView moreMenuView = new MoreMenuView(MyClassActivity.this);
		moreWindow = new PopupWindow(moreMenuView.getView(),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		moreMenuView.setTitles(getResources().getString(R.string.create_class),
				null, getResources().getString(R.string.join_class));
		moreMenuView.setColors(getResources().getColor(R.color.lgrey), 0,
				getResources().getColor(R.color.lgrey));
		moreMenuView.setMoreClickListener(this);
		moreWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	@Override
	public void moreClickListener(int id) {
		switch (id) {
		case R.id.more_cancel:
			moreWindow.dismiss();
			break;
		case R.id.more_up:
			moreWindow.dismiss();
			// These entries repeat the create and join buttons. Each closes the menu first, then
			// starts the same screen with the same request code.
			startActivityForResult(new Intent(mContext,
					CreateClassActivity.class), REQUEST_CODE);
			break;
		case R.id.more_down:
			moreWindow.dismiss();
			startActivityForResult(new Intent(mContext,
					JoinClassActivity.class), 10);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A SHARE_CODE result needs data whose extras hold class_name and code. These replace the
		// fields, and the class-created dialog is shown again before the list reloads.
		if(resultCode == SHARE_CODE){
			Bundle resBdl = data.getExtras();
			class_name = resBdl.getString("class_name");
			code = resBdl.getString("code");
			createSuccessShow();
			executeClassTask();
		}
		if(resultCode == JION_CODE){
			executeClassTask();
		}
		if(resultCode == RESULT_CODE){
			executeClassTask();
		}
		if(resultCode==MODIFY_SUCCESS){
			executeClassTask();
		}
		// Every result, whatever its code, is also forwarded to the share library's result
		// handler.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
