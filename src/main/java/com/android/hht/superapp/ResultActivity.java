/*
 * Lets the logged-in user change their password from three fields: old, new and repeated new.
 * Tapping save runs affirmPassword, which validates the input before resultPassword sends the
 * change on a worker thread. The worker posts the server's message to handler, which shows it as a
 * toast, and finishes the page only on success. The user id comes from the "UserInfo" preferences
 * and defaults to "".
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

public class ResultActivity extends RootActivity implements OnClickListener {
	
	private EditText old_password, new_password, affirm_password;
	Context mContext;
	/**
	 * newPassword is set by affirmPassword on the main thread and later read by the worker thread
	 * in resultPassword.
	 */
	String uid, newPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_password);
		mContext = this;
		
		initView();
	}

	private void initView() {
		PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
        uid = store.getString("user_id", "");
        
		Button back = (Button) findViewById(R.id.btn_top_bar_left);
		TextView topTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		topTitle.setText(R.string.rcs_result_password_text);
		
		TextView right = (TextView) findViewById(R.id.tv_top_bar_save);
		right.setText(R.string.rcs_save_text);
		
		old_password = (EditText) findViewById(R.id.et_rcs_see_result_old_password);
		new_password = (EditText) findViewById(R.id.et_rcs_see_result_new_password);
		affirm_password = (EditText) findViewById(R.id.et_rcs_see_result_affirm_password);
		
		back.setOnClickListener(this);
		right.setOnClickListener(this);
	}
	
	/**
	 * Checks the input in a fixed order, and the first failure shows its own toast and stops. The
	 * order is: old password empty, new password empty, AppUtils.getTextLength outside 6 to 16,
	 * confirmation empty, mismatch, then no network. For example, a new password whose
	 * getTextLength is 5 gets the new-password hint toast even when the confirmation differs.
	 */
	private void affirmPassword() {
		newPassword = new_password.getText().toString();
		String oldPassword = old_password.getText().toString();
		String affirmPassword = affirm_password.getText().toString();
		
		if(!TextUtils.isEmpty(oldPassword)) {
			if(!TextUtils.isEmpty(newPassword)) {
				if(AppUtils.getTextLength(newPassword)>=6&&AppUtils.getTextLength(newPassword)<=16) {
					if(!TextUtils.isEmpty(affirmPassword)) {
						if(newPassword.equals(affirmPassword)) {
							if(	AppUtils.isNetworkAvailable(mContext) ) {
								resultPassword();
							} else {
								AppUtils.showToast(mContext,R.string.pm_network_text);
							}
						} else {
							AppUtils.showToast(mContext,R.string.send_password_no_match_text);
						}
					
					} else {
						AppUtils.showToast(getApplicationContext(), R.string.login_affirm_password_text);
					}
				} else {
					AppUtils.showToast(mContext, R.string.login_rcs_new_password_hint_text);
				}
		
			} else {
				AppUtils.showToast(mContext, R.string.login_rcs_new_password_text);
			}
		} else {
			AppUtils.showToast(mContext, R.string.login_rcs_old_password_hint_text);
		}
	}
	
	private void resultPassword() {
		// Read on the main thread and captured as final so the anonymous thread can use it.
		final String oldPassword = old_password.getText().toString();
		new Thread() {
			public void run() {
				JSONObject json = HttpDao.updateUserPassword(uid,oldPassword, newPassword);
				// Both branches send the server's message text; only success also finishes the
				// activity.
				if(JsonResultParser.isSuccess(json)) {
					String msg = JsonResultParser.getMessage(json);
					Message msgRcs = new Message();
					msgRcs.what = UIHandlerContants.SUCCESS;
					msgRcs.obj = msg;
					handler.sendMessage(msgRcs);
					finish();
				} else {
					String msg = JsonResultParser.getMessage(json);
					Message msgRcs = new Message();
					msgRcs.what = UIHandlerContants.FAIL;
					msgRcs.obj = msg;
					handler.sendMessage(msgRcs);
				}
			}
		}.start();
	}
	
    /**
     * Created as a field during activity construction, so its messages are handled on that thread.
     * Both outcomes show msg.obj as a toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UIHandlerContants.SUCCESS:
            	AppUtils.showToast(mContext, (String) msg.obj);
            	break;
            case UIHandlerContants.FAIL:
            	AppUtils.showToast(mContext, (String) msg.obj);
				break;
            }
        }
    };
	
	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			finish();
			break;
		// Saving only starts validation; the request is sent from affirmPassword once every check
		// passes.
		case R.id.tv_top_bar_save:
			affirmPassword();
			break;
		}
	}

}
