/*
 * Shows a parent's profile from strings passed in the launching Intent and loads the avatar in the
 * background. onCreate copies every extra into fields first, because both downloadImg's thread and
 * initView read them. The thread downloads the image, crops it into a circle and posts it to
 * handler, which puts it in iv_header. From the screen the user can go back, open a chat built
 * from the parent's ids, or call the mobile number; Umeng session tracking runs in onPause and
 * onResume.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

//家长资料
public class ParentsInfoActivity extends Activity implements View.OnClickListener {
	ImageView iv_header;
	private Context mContext = null;
	String image;
	private String usertype;
	private String imsign;
	private String puid;
	private String email;
	private String realname;
	private String nickname;
	private String gender;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_information_activity);
		mContext = this;
		Intent intent = getIntent();
		gender = intent.getStringExtra("Gender");
		image = intent.getStringExtra("image");
		mobile = intent.getStringExtra("mobile");
		realname = intent.getStringExtra("realname");
		nickname = intent.getStringExtra("nickname");
		email = intent.getStringExtra("email");
		puid = intent.getStringExtra("puid");
		usertype = intent.getStringExtra("usertype");
		imsign = intent.getStringExtra("imsign");
		// downloadImg starts before initView assigns iv_header; this works because the handler
		// message is handled on the main thread only after onCreate returns.
		downloadImg();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.  onResume(this);
	}

	/**
	 * Message code 0 carries the cropped avatar bitmap; any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap croppedImage = (Bitmap) msg.obj;
				iv_header.setImageBitmap(croppedImage);
				break;

			default:
				break;
			}
		}
	};

	private void downloadImg() {

		new Thread() {

			@Override
			public void run() {
				try {
					Bitmap bitmap = HttpDao.downloadImage(image);
					int width = bitmap.getWidth();// 得到图片的宽，高
					int height = bitmap.getHeight();
					int r = 0;
					// 取最短边做边长
					if (width < height) {
						r = width;

					} else {
						r = height;
					}
					// The radius is half the shorter side, e.g. a 200x300 image gives r = 200 / 2
					// = 100, a circle as wide as the image is narrow.
					r /= 2;
					// 裁剪
					Bitmap croppedImage = AppUtils.cropCircle(bitmap, r);
					Message message = new Message();
					message.what = 0;
					message.obj = croppedImage;
					handler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

	private void initView() {
		iv_header = ((ImageView) findViewById(R.id.iv_image));
		((TextView) findViewById(R.id.title)).setText(R.string.student_info);
		((TextView) findViewById(R.id.tv_real_name)).setText(realname);
		Button back = (Button) findViewById(R.id.back);
		ImageView iv_call_phone = (ImageView) findViewById(R.id.iv_call_phone);
		TextView tv_sex = (TextView) findViewById(R.id.tv_sex);
		TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		tv_phone_number.setText(mobile);
		Button btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		TextView tv_email = (TextView) findViewById(R.id.tv_email);
		tv_email.setText(email);
		// This looks up the same id as iv_call_phone, so both variables refer to one view.
		ImageView iv_detial_arrow = (ImageView) findViewById(R.id.iv_call_phone);
		ImageView iv_no_call_phone = (ImageView) findViewById(R.id.iv_no_call_phone);
		// With a null or empty number a placeholder icon replaces the call icon.
		if (TextUtils.isEmpty(mobile)) {
			iv_no_call_phone.setVisibility(View.VISIBLE);
			iv_detial_arrow.setVisibility(View.GONE);
		} else {
			iv_no_call_phone.setVisibility(View.GONE);
			iv_detial_arrow.setVisibility(View.VISIBLE);
			iv_detial_arrow.setOnClickListener(this);

		}
		// Gender codes map "1" to male, "2" to female and "0" to secrecy; any other value leaves
		// the text as the layout set it.
		if (gender.equals("1")) {
			tv_sex.setText(R.string.male);
		} else if (gender.equals("2")) {
			tv_sex.setText(R.string.female);
		} else if (gender.equals("0")) {
			tv_sex.setText(R.string.secrecy);
		}
		back.setOnClickListener(this);
		btn_send_msg.setOnClickListener(this);
		iv_call_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_send_msg:
			// 发消息
			Intent intent = new Intent(mContext, ChatActivity.class);
			// If a ChatActivity is already in the task, the activities above it are cleared and it
			// is reused.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("chatType", 0);
			intent.putExtra("uid", puid);
			intent.putExtra("userName", nickname);
			intent.putExtra("url", image);
			intent.putExtra("usertype", usertype);
			intent.putExtra("IMSign", imsign);
			startActivity(intent);
			break;
		case R.id.iv_call_phone:
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mobile));
			startActivity(callIntent);
			break;
		}
	}
}
