/*
 * Handles AlertPhoneActivity's worker results on the main thread. Codes 0 and 1 come from
 * SendPhoneNumberThread when the SMS request fails or succeeds; codes 2 and 3 come from
 * SendAutoCodeThread when the rebind fails or succeeds.
 */
package com.android.hht.superapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

class PhoneHandler extends Handler {
	final AlertPhoneActivity activity;

	PhoneHandler(AlertPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			AppUtils.showToast(activity.mContext, (String) msg.obj);
			break;
		case 1:
			// 服务器端返回验证码发送成功后，弹出提示
			AppUtils.showToast(activity.mContext, (String) msg.obj);
			break;

		// Rebind failure; SendAutoCodeThread also posts this code after an exception.
		case 2:
			AppUtils.showToast(activity.mContext, (String) msg.obj);
			break;
		case 3:
			// 服务器端验证通过，弹出提示信息，并且跳转到绑定手机的页面修改手机号码
			AppUtils.showToast(activity.mContext, (String) msg.obj);
			// 用户绑定的新的手机号码需要更改用户本地数据
			PreferenceStore prefstore = new PreferenceStore(activity.mContext,
					"UserInfo");
			// phone_num was last set by SendAutoCodeThread from the entered number.
			prefstore.putString("mobile", activity.phone_num);
			prefstore.commit();
			Intent intent = new Intent(activity.mContext,
					BandPhoneActivity.class);
			intent.putExtra("newNumber", activity.phone_num);// 用户手机号码传递至绑定手机的界面
			activity.startActivity(intent);
			activity.finish();
			break;
		}
	}
}
