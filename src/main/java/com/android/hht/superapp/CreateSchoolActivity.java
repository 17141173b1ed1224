/*
 * Collects a province/county and a school name, then either registers the school with the server
 * or hands the values straight back to the screen that opened it. onCreate reads the user's id,
 * name and phone from the "UserInfo" preferences. The area row opens SelectProviceActivity, whose
 * answer comes back through onActivityResult. The create button checks both fields, then branches
 * on whether a user id exists. createSchoolRequest runs the network call on a worker thread,
 * returns the new school id with result code 600, and posts messages to handler, which runs on the
 * main thread to save the id or show errors.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.HttpUtils;
import com.android.hht.superproject.utils.CommonUtils;
import com.android.hht.superproject.utils.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSchoolActivity extends RootActivity implements View.OnClickListener{
	private TextView provincial_area_tv;
	private EditText enter_schoolname_et;
	Context mContext = this;


	/**
	 * Compared with the "register_schoolname_flag" extra; a match means this screen was opened
	 * from the registration page.
	 */
	private static final String REGISTRATION_SCHOOLNAME_FLAG = "registration_schoolname_flag";
	/**
	 * Stays null unless the screen came from registration; initView then sets it and onClick
	 * forwards it to the area picker as "register_province_flag".
	 */
	private String REGISTRATION_PROVINCE_FLAG;
	private String registerSchoolnameFlag = null;
	private String flag = null;//当前选择的类型
	String realname ;//代表昵称
	String mobile ;//代表手机号码
	String uid;//代表user_id
	String school_provincial_area;//代表所在省县
	String landline_number = null;//代表电话
	String createSchoolName;//创建学校
	String countyId ;//区县
	
	public static final int CREATE_SCHOOL_SIGN = 0X01;
	public static final int SHOW_RESPONSE_OTHER_ERROR = 0X02;
	private static final int REQUEST_FAILED = 0X03;
	private static final int REQUEST_CODE = 100;
	private static final int RESULT_CODE = 200;
	private static final int CODE_RESULT = 600;
	String createSchool_Id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_school_activity);
		// The user fields are read once here; an empty user_id later sends the create button down
		// the branch that returns without any request.
		SharedPreferencesHelper sp = new SharedPreferencesHelper(mContext, "UserInfo");
		uid = sp.getString("user_id", "");
		realname = sp.getString("realname", "");//昵称
		mobile = sp.getString("mobile", "");//手机号码
		mContext = this;
		
		Intent intent = getIntent();
		intent.getStringExtra("type");	
		registerSchoolnameFlag = intent.getStringExtra("register_schoolname_flag");	
		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		RelativeLayout provincial_area_rl = (RelativeLayout)findViewById(R.id.provincial_area_rl);
		Button createSchool_btn = (Button)findViewById(R.id.createSchool_btn);	
		TextView headTextView = (TextView)findViewById(R.id.headTextView);//标题栏文本框
		provincial_area_tv = (TextView)findViewById(R.id.provincial_area_tv);//所在省县
		enter_schoolname_et = (EditText)findViewById(R.id.enter_schoolname_et);//输入学校名称
		
		Button cannel = (Button) findViewById(R.id.create_cannel_btn);
		//监听事件
		headTextView.setText(R.string.create_schoolName);//标题栏文本值
		cannel.setOnClickListener(this);
		provincial_area_rl.setOnClickListener(this);
		createSchool_btn.setOnClickListener(this);		
		
		// Only colours and the cancel button's background change here; fields, listeners and
		// validation are the same in both modes.
		if(REGISTRATION_SCHOOLNAME_FLAG.equals(registerSchoolnameFlag)){//如果是从注册页面跳转过来
			//设置注册页面布局的背景颜色
			View btn_line_line = findViewById(R.id.btn_line_line);			
			btn_line_line.setBackgroundColor(getResources().getColor(R.color.register_divider_line_color));
			cannel.setBackgroundResource(R.drawable.register_skip_to_login_selector);
			headTextView.setTextColor(getResources().getColor(R.color.register_title_text_color));
		    REGISTRATION_PROVINCE_FLAG = "registration_province_flag";//标志是从注册过来的省县信息
		
	}
	}

	/**
	 * 接口回调 接收从选择省县界面传递过来的信息并显示在页面上
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only result code 200 with data, whatever the request code; if the picker returns
		// anything else, the earlier area and county id stay as they were.
		if (RESULT_CODE == resultCode && data != null) {//如果所在省市信息不为空			
			school_provincial_area = data.getStringExtra("provice_city_county");
			countyId = data.getStringExtra("countyId");//区县id
			// flag becomes "Provice" only when the area row is clicked, so the text is updated
			// only after the picker was opened from here.
			if ("Provice".equals(flag)) {
				provincial_area_tv.setText(school_provincial_area);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.provincial_area_rl://所在省县
			flag = "Provice";
			Intent proviceIntent = new Intent(mContext, SelectProviceActivity.class);
			proviceIntent.putExtra("type", "Provice");
			proviceIntent.putExtra("register_province_flag", REGISTRATION_PROVINCE_FLAG);//判断标志是从注册过来的
			startActivityForResult(proviceIntent, REQUEST_CODE);
			break;
		case R.id.createSchool_btn:
			createSchoolName = enter_schoolname_et.getText().toString();//获取创建的学校名称
			// The area is checked before the name, so with both empty only the area message
			// appears; a name of only spaces passes, since TextUtils.isEmpty checks just for null
			// or zero length.
			if(TextUtils.isEmpty(school_provincial_area)) {
				CommonUtils.showToast(mContext,R.string. login_school_provincial_notempty);//所在省县不能为空 
				return;
			}
			if(TextUtils.isEmpty(createSchoolName)){
				CommonUtils.showToast(mContext,R.string.register_createSchool_notempty);//创建学校名称不能为空
				return;
			}
			// uid is read once in onCreate, so which branch runs is fixed for the life of this
			// screen.
			if(!TextUtils.isEmpty(uid)){
				createSchoolRequest();
			}else{//该段执行的代码针对没有登录的用户
				Intent intent = new Intent();
				intent.putExtra("createSchoolName", createSchoolName);
				intent.putExtra("countyId", countyId);
				// createSchool_Id is assigned only inside the request thread, which never runs
				// when uid is empty, so this extra is null here.
				intent.putExtra("createSchool_Id", createSchool_Id);
				setResult(CODE_RESULT, intent);
				finish();
			}
			break;
		case R.id.create_cannel_btn:
			finish();
			break;
		default:
			break;
		}
	}

     
	/**
	 * 发送创建学校请求
	 */
	private void createSchoolRequest(){
		// Without a network only a toast is shown and nothing is sent.
		if(CommonUtils.isNetworkAvailable(this)){
			new Thread(new Runnable(){  
				JSONObject json = null; 
				@Override
				public void run() {
					JSONObject jsonObject = HttpDao.createSchool(uid,countyId,createSchoolName,
							realname,school_provincial_area,landline_number,mobile);
					// Three outcomes: a null response posts REQUEST_FAILED, "success" false posts
					// the server's error text, and "success" true returns the result and saves the
					// id.
					if(jsonObject != null){				
						if(jsonObject.optBoolean("success")){
							try {
								 json = jsonObject.getJSONObject("data");
								 json.optString("sta");//审核状态
								 createSchool_Id = json.optString("id");//创建学校的id
								 
								// 将createSchool和createSchool_Id用intent传给注册页面
						         Intent intent = new Intent();
								 intent.putExtra("createSchoolName", createSchoolName);
								 intent.putExtra("countyId", countyId);
								 intent.putExtra("createSchool_Id", createSchool_Id);
								 // setResult and finish are called from the worker thread, before
								 // the save message is posted; the caller gets the id from this
								 // intent, not from the preferences.
								 setResult(CODE_RESULT, intent);
								 finish();
								} catch (JSONException e1) {
									
							}
							// Also sent when reading "data" threw, in which case createSchool_Id
							// keeps its earlier value (null on a first attempt) and that value is
							// what gets saved.
							Message msg = new Message();
							msg.what = CREATE_SCHOOL_SIGN;	
							msg.obj = createSchool_Id;
							handler.sendMessage(msg);
							
						}else{
							String errorCode = HttpUtils.getErrorMessage(jsonObject);
							Message msg = new Message();
							msg.what = SHOW_RESPONSE_OTHER_ERROR;	
							msg.obj = errorCode;
							handler.sendMessage(msg);
							
						}									
					}else{					
						handler.sendEmptyMessage(REQUEST_FAILED);
					}
				}
		}).start();				
		}else{
			CommonUtils.showToast(this,R.string.network_not_connection);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may show toasts.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case CREATE_SCHOOL_SIGN:
				savecreateSchoolId();
				break;

			case REQUEST_FAILED://请求失败
				CommonUtils.showToast(mContext, R.string.communication_with_service_failed);
				break;
			case SHOW_RESPONSE_OTHER_ERROR://显示响应结果的其他错误
				CommonUtils.showToastText(mContext,msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Stores the id under key "createS" in the "createSchool" preferences and then commits it.
	 */
	public void savecreateSchoolId(){
		SharedPreferencesHelper sp = new SharedPreferencesHelper(mContext, "createSchool");
		sp.putString("createS", createSchool_Id);
		sp.commit();//提交数据
	}
}
