/*
 * Shows the screen that follows a successful registration, styled with its own background, back
 * icon and title colours. Leaving it, by the title-bar back button or the hardware back key,
 * discards the stored "user_id" and "userstep" and closes the earlier registration screens through
 * CacheActivity. The start button moves on to PerfectInforActivity instead and keeps this screen
 * on the stack.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：注册成功界面
 */
public class RegisterSuccessfulActivity extends RootActivity implements View.OnClickListener{
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_successful);
		// Adds this screen to CacheActivity, the same registry that the exit paths below use to
		// close the earlier registration screens by class.
		CacheActivity.addActivity(this);
		this.mContext = this;
		initView();
		
		// Records a "newly_added" analytics event each time this screen is created.
		MobclickAgent.onEvent(this, "newly_added", "新增用户");

	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		View mContentView = findViewById(R.id.rl_contentview);
		mContentView.setBackgroundColor(getResources().getColor(R.color.register_successful_tilte));
		Button mButtonBack = (Button) findViewById(R.id.btnBack);
		mButtonBack.setBackgroundResource(R.drawable.bbs_head_alpha_back);
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(R.string.register_successful);
		tv.setTextColor(getResources().getColor(R.color.register_successful_dian));
		Button mButtonSetup = (Button) findViewById(R.id.btnStart);
		//绑定事件监听器     
		mButtonBack.setOnClickListener(this);
		mButtonSetup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			// Writes null for both keys in the "UserInfo" store and commits them before the
			// registration screens are closed. The hardware back key in onKeyDown repeats this
			// same sequence.
			PreferenceStore store = new PreferenceStore(mContext,"UserInfo");	
			store.putString("user_id", null);
			store.putString("userstep", null);
			store.commit();
			CacheActivity.finishSingleActivityByClass(RegisterActivity.class);
			CacheActivity.finishSingleActivityByClass(VerificationCodeActivity.class);
			CacheActivity.finishSingleActivityByClass(RegisterPasswordActivity.class);			
			finish();
			break;
		// This screen is not finished here, so pressing back in PerfectInforActivity returns to
		// it.
		case R.id.btnStart:
			Intent i = new Intent(mContext,PerfectInforActivity.class);
			startActivity(i);
			break;

		}

	}

	/**
	 * 返回键：清除注册信息并关闭注册流程页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Acts only on the first back event of a press (repeat count 0). Held-key repeats and
		// other keys go to the default handling. After finishing, it returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			PreferenceStore store = new PreferenceStore(mContext,"UserInfo");	
			store.putString("user_id", null);
			store.putString("userstep", null);
			store.commit();
			CacheActivity.finishSingleActivityByClass(RegisterActivity.class);
			CacheActivity.finishSingleActivityByClass(VerificationCodeActivity.class);
			CacheActivity.finishSingleActivityByClass(RegisterPasswordActivity.class);	
			finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

	}
}
