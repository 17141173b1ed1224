/*
 * Asks the user to re-enter a password and returns it to the caller. On tapping the confirm button
 * an empty entry shows a toast; otherwise the text goes back in the "password" extra with
 * RESULT_OK and the screen closes.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

//确认密码
public class PasswordActivity extends Activity implements View.OnClickListener {
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);
		mContext = this;
		((Button) findViewById(R.id.btn_cal)).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cal:

			String password = ((EditText) findViewById(R.id.et_cal_password))
					.getText().toString().trim();
			// The text is trimmed first, so "  " becomes "" and counts as empty, and the returned
			// password never has leading or trailing spaces.
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(mContext,
						mContext.getString(R.string.confirm_password),
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("password", password);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		}

	}
}
