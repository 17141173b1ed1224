/*
 * Presents a launcher page of teaching actions and routes each tap to the matching screen. Each
 * action first reads user_id from the "UserInfo" preferences; a user without one is sent to
 * LoginActivity instead. The close button, which the hardware Back key also triggers, finishes the
 * page with a closing animation. Most other actions finish it right after starting the next
 * screen.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.hht.superapp.asynctask.JumpExamActivityTask;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

/**
 * HomePageActivity
 * 
 */
public class HomePageActivity extends RootActivity implements View.OnClickListener {

	/**
	 * Sent as the value of the "main_createclass" extra when this page opens CreateClassActivity.
	 */
	private static final String MAIN_CREATECLAEE_TYPE = "main_createclass_type";

	public static final String TAG = "HomePageActivity";
	
	/**关闭按钮**/
	private Button mBtnClose = null;
	
	/**
	 * 事件响应
	 * 
	 * @param event 键盘事件
	 * @return
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key down is forwarded as a click on mBtnClose, so it closes with the same exit
		// animation; key-up and other keys use the default dispatch.
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mBtnClose.performClick();
				result = true;
			} else {
				result = super.dispatchKeyEvent(event);
			}
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		
		return result;
	}
	
	/**
	 * 点击事件响应
	 * 
	 * @param view 点击按钮
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnClose: /** 关闭按钮**/
			finish();
			// Called right after finish so this page leaves with home_page_close_ainm and the
			// screen underneath gets no enter animation.
			overridePendingTransition(0, R.anim.home_page_close_ainm);
			break;
		case R.id.llElectronicPaper: /**出电子试卷**/
		{
			String userID = "";
			PreferenceStore mPreferenceStore = new PreferenceStore(
					this, "UserInfo");
			userID = mPreferenceStore.getString("user_id", "");
			// An empty or missing user_id counts as logged out. The network check applies only to
			// this entry: when offline it shows a short toast and returns without closing the
			// page.
			if (!TextUtils.isEmpty(userID)) {
				if (!AppUtils.isNetworkAvailable(this)) {
					Toast.makeText(this, getString(R.string.network_exception),
		    				Toast.LENGTH_SHORT).show();
					return;
				}
				// Unlike the other entries, a successful start here does not finish this page. It
				// closes only when redirecting to login.
				// Runs on the shared thread pool rather than the default serial executor, so it
				// does not wait behind other AsyncTasks.
				new JumpExamActivityTask(this,"cepsimple",true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
				finish();
			}
			break;
		}
		case R.id.llAddClass: /** 创建班级**/			
		{
			String userID = "";
			PreferenceStore mPreferenceStore = new PreferenceStore(
					this, "UserInfo");
			userID = mPreferenceStore.getString("user_id", "");
			// From here on every entry follows one pattern: open the target screen when logged in,
			// otherwise LoginActivity, and finish this page in both cases.
			if (!TextUtils.isEmpty(userID)) {
				Intent mCreateClassActivityIntent = new Intent(this, CreateClassActivity.class);
				mCreateClassActivityIntent.putExtra("main_createclass", MAIN_CREATECLAEE_TYPE);
				startActivity(mCreateClassActivityIntent);
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
			}
			finish();
			break;
		}
		case R.id.llJoinClass:/** 加入班级 **/
		{
			String userID = "";
			PreferenceStore mPreferenceStore = new PreferenceStore(
					this, "UserInfo");
			userID = mPreferenceStore.getString("user_id", "");
			if (!TextUtils.isEmpty(userID)) {
				Intent mJoinClassActivityIntent = new Intent(this, JoinClassActivity.class);
				startActivity(mJoinClassActivityIntent);
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
			}
			finish();
			break;
		}
		case R.id.llClassNotice: /**班级通知**/
		{
			String userID = "";
			PreferenceStore mPreferenceStore = new PreferenceStore(
					this, "UserInfo");
			userID = mPreferenceStore.getString("user_id", "");
			if (!TextUtils.isEmpty(userID)) {
				Intent mClassNoticeCreateActivityIntent = new Intent(this, ClassNoticeCreateActivity.class);
				startActivity(mClassNoticeCreateActivityIntent);
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
			}
			finish();
			break;
		}
		case R.id.llClassVote: /**班级投票**/
		{
			String userID = "";
			PreferenceStore mPreferenceStore = new PreferenceStore(
					this, "UserInfo");
			userID = mPreferenceStore.getString("user_id", "");
			if (!TextUtils.isEmpty(userID)) {
				Intent mCLassVoteEditActivityIntent = new Intent(this, CLassVoteEditActivity.class);
				startActivity(mCLassVoteEditActivityIntent);
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
			}
			finish();
			break;
		}
		case R.id.llHomeWork: /**家庭作业**/
		{
			String userID = "";
			PreferenceStore mPreferenceStore = new PreferenceStore(
					this, "UserInfo");
			userID = mPreferenceStore.getString("user_id", "");
			if (!TextUtils.isEmpty(userID)) {
				Intent mHomeWorkNewEditActivityIntent = new Intent(this, HomeWorkNewEditActivity.class);
				startActivity(mHomeWorkNewEditActivityIntent);
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
			}
			finish();
			break;
		}
		case R.id.llRemoteClassroom :
			// This case has no brace block, so userID and mPreferenceStore are declared in the
			// scope of the whole switch body; that is why the next case uses the different names
			// uid and ps.
			String userID = "";
			PreferenceStore mPreferenceStore = new PreferenceStore(
					this, "UserInfo");
			userID = mPreferenceStore.getString("user_id", "");
			if (!TextUtils.isEmpty(userID)) {
				Intent remoteClassIntent = new Intent(this, RemoteClassroomCreateActivity.class);
				startActivity(remoteClassIntent);
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
			}
			finish();
			break;
		case R.id.llClassRound : //班级传阅
			String uid = "";
			PreferenceStore ps = new PreferenceStore(
					this, "UserInfo");
			uid = ps.getString("user_id", "");
			if (!TextUtils.isEmpty(uid)) {
				Intent editRoundIntent = new Intent(this, ClassRoundEditActivity.class);
				startActivity(editRoundIntent);
			} else {
				Intent mLoginActivityIntent = new Intent(this, LoginActivity.class);
				startActivity(mLoginActivityIntent);
			}
			finish();
			break;
		default :
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// mBtnClose is bound here because dispatchKeyEvent clicks it whenever Back is pressed.
		mBtnClose = (Button)findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener(this);
		
		// All eight action tiles share this activity as their click listener, and onClick tells
		// them apart by view id.
		LinearLayout llElectronicPaperLinearLayout = (LinearLayout) findViewById(R.id.llElectronicPaper);
		llElectronicPaperLinearLayout.setOnClickListener(this);
		
		LinearLayout llAddClassLinearLayout = (LinearLayout) findViewById(R.id.llAddClass);
		llAddClassLinearLayout.setOnClickListener(this);
		
		LinearLayout llJoinClassLinearLayout = (LinearLayout) findViewById(R.id.llJoinClass);
		llJoinClassLinearLayout.setOnClickListener(this);
		
		LinearLayout llClassNoticeLinearLayout = (LinearLayout) findViewById(R.id.llClassNotice);
		llClassNoticeLinearLayout.setOnClickListener(this);
		
		LinearLayout llClassVoteLinearLayout = (LinearLayout) findViewById(R.id.llClassVote);
		llClassVoteLinearLayout.setOnClickListener(this);
		
		LinearLayout llHomeWorkLinearLayout = (LinearLayout) findViewById(R.id.llHomeWork);
		llHomeWorkLinearLayout.setOnClickListener(this);
		
		LinearLayout llRemoteClassroomLinearLayout = (LinearLayout) findViewById(R.id.llRemoteClassroom);
		llRemoteClassroomLinearLayout.setOnClickListener(this);
		
		LinearLayout llClassRoundLinearLayout = (LinearLayout) findViewById(R.id.llClassRound);
		llClassRoundLinearLayout.setOnClickListener(this);
	}	
}
