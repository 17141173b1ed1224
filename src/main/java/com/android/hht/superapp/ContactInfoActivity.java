/*
 * Shows another user's profile for the uid passed in the launching Intent. onCreate wires the
 * back, chat and call buttons, then starts a background task. That task calls HttpDao.getUserInfo,
 * fills the shared entity field, and hands it to onPostExecute, which fills the views on the UI
 * thread. onClick reads the same entity, so chat only starts once a load has set a real name. When
 * the bIsCloudSearch extra is true, the phone number and e-mail are shown masked and the call icon
 * stays hidden.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.text.style.UnderlineSpan;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoActivity extends RootActivity implements View.OnClickListener {
	private static final String TAG = "ContactInfoActivity";
	Context mContext = null;
	String uid = null;
	private String usertype = null;
	TextView tvMobile = null;
	ImageView ivMobile = null;
	/**
	 * Filled in place by the background task, which returns this same object. Until a successful
	 * load, every field is null.
	 */
	UserInfoEntity entity = new UserInfoEntity();
	/**
	 * Read from the launching Intent and false by default. It switches onPostExecute to the masked
	 * phone and e-mail display.
	 */
	boolean bIsCloudSearch = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				this.finish();
				break;
			case R.id.call: {
				// ACTION_CALL places the call directly rather than opening the dialer. The call
				// icon is only made visible when the unmasked number is displayed, so the text
				// read here is the plain mobile number.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + tvMobile.getText().toString()));
				mContext.startActivity(intent);
				break;
			}
			// Nothing happens until the profile has loaded with a real name, so an early or failed
			// load leaves the button inert; a contact without an avatar can be chatted with too.
			case R.id.btn_chat: {
				if (!TextUtils.isEmpty(uid)
						&& !TextUtils.isEmpty(entity.realname)) {
					Intent intent = new Intent(mContext,
							ChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					String from;
					// A usertype passed in the launching Intent overrides the fetched one.
					// Whichever is used goes into both the lookup key and the extra.
					if (TextUtils.isEmpty(usertype)) {
						// The key has the form uid_imsign_usertype, for example "42_abc_1". It is
						// used to look up the display name handed to the chat screen.
						from = uid + "_" + entity.imsign + "_"
								+ entity.usertype;
						intent.putExtra("usertype", entity.usertype);
					} else {
						from = uid + "_" + entity.imsign + "_"
								+ usertype;
						intent.putExtra("usertype", usertype);
					}
					intent.putExtra("chatType", ChatActivity.CHATTYPE_C2C);
					intent.putExtra("uid", uid);
					intent.putExtra("userName", MyApplication.getInstance().getAllNickname(from));
					intent.putExtra("url", entity.url);
					intent.putExtra("IMSign", entity.imsign);
					startActivity(intent);
					// The profile screen closes once chat starts, so going back does not return
					// here.
					finish();
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_information);
		mContext = this;
		uid = getIntent().getStringExtra("uid");
		usertype = getIntent().getStringExtra("usertype");
		bIsCloudSearch = getIntent().getBooleanExtra("bIsCloudSearch", false);

		tvMobile = (TextView) findViewById(R.id.tv_contact_info_mobile);
		ivMobile = (ImageView) findViewById(R.id.call);
		// Hidden from the start so it cannot be tapped before a number has been loaded and shown.
		ivMobile.setVisibility(View.INVISIBLE);
		Button btnBack = (Button) findViewById(R.id.ll_back);
		Button btnChat = (Button) findViewById(R.id.btn_chat);
		btnBack.setOnClickListener(this);
		btnChat.setOnClickListener(this);
		ivMobile.setOnClickListener(this);
		// Runs on the thread pool. onPreExecute shows a progress dialog, and onPostExecute always
		// dismisses it.
		new AsyncTask<Void, Void, UserInfoEntity>() {

			@Override
			protected UserInfoEntity doInBackground(Void... params) {
				// Returns null, leaving the views untouched, when the uid is empty, the request
				// throws, success is false, or data is missing.
				if (!TextUtils.isEmpty(uid)) {
					JSONObject result = null;
					try {
						// An exception is only logged, so result stays null and the task returns
						// null.
						result = HttpDao.getUserInfo(uid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtils.e(TAG, "dev debug getClassinfo result = " + result);

					if (result != null && result.optBoolean("success")) {
						JSONObject data = result
								.optJSONObject("data");
						if (data != null) {
							entity.usertype = data.optString("usertype");
							entity.url = data.optString("avatar");
							entity.realname = data.optString("realname");
							entity.sex = data.optString("gender");
							entity.mobile = data.optString("mobile");
							entity.mail = data.optString("email");
							entity.subject = data
									.optString("subject");
							entity.grade = data.optString("grade");
							entity.baby = data.optString("children");
							entity.nickname = data.optString("nickname");
							entity.imsign = data.optString("imsign");

							// Starts from "" because appending to a null String would produce a
							// leading "null".
							entity.myclass = "";
							JSONArray classes = data.optJSONArray("classes");
							if (classes != null) {
								for (int i = 0; i < classes.length(); i++) {
									JSONObject obj = classes.optJSONObject(i);
									if (obj != null) {
										// The "、" separator goes between entries by index, so
										// ["A","B"] becomes "A、B".
										entity.myclass += obj
												.optString("class_name");
										if (i < classes.length() - 1) {
											entity.myclass += "、";
										}
									}
								}
							}
							entity.myschool = "";
							JSONArray schools = data.optJSONArray("schools");
							if (schools != null) {
								for (int i = 0; i < schools.length(); i++) {
									JSONObject obj = schools.optJSONObject(i);
									if (obj != null) {
										entity.myschool += obj
												.optString("school_name");
										if (i < schools.length() - 1) {
											entity.myschool += "、";
										}
									}
								}
							}
							// The default school name, not the joined school list, is what
							// onPostExecute displays.
							entity.defschool = data.optString("defaultSchoolName");
							return entity;
						}
					}
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				AppUtils.showProgressDialog(mContext);
			}

			@Override
			protected void onPostExecute(UserInfoEntity user) {
				// Dismissed before the null check, so the dialog also closes when the load failed.
				AppUtils.dismissProgressDialog();
				if (user != null) {
					ImageView ivHead = (ImageView) findViewById(R.id.img_contact_info);
					TextView tvName = (TextView) findViewById(R.id.tv_info_name);
					TextView tvSex = (TextView) findViewById(R.id.tv_info_sex);
					TextView tvEmail = (TextView) findViewById(R.id.tv_contact_info_email);
					TextView tvMyclass = (TextView) findViewById(R.id.tv_info_class);
					TextView tvMyschool = (TextView) findViewById(R.id.tv_info_people_schoolment);
					LinearLayout llTeacher = (LinearLayout) findViewById(R.id.ll_myinfo_subject_and_grade_part);
					TextView tvSubject = (TextView) findViewById(R.id.tv_myInfo_subject_content);
					TextView tvGrade = (TextView) findViewById(R.id.tv_myinfo_grade_content);
					LinearLayout llParent = (LinearLayout) findViewById(R.id.ll_myinfo_subject_and_baby_part);
					TextView bbName = (TextView) findViewById(R.id.tv_myinfo_baby_name);
					if (!TextUtils.isEmpty(user.url)) {
						ImageLoader2 loader = new ImageLoader2();
						loader.display(user.url, ivHead, mContext, 102);
					}

					if (TextUtils.isEmpty(user.realname)) {
						tvName.setText("");
					} else {
						tvName.setText(user.realname);
					}

					// Any gender value other than "0", "1" or "2" leaves the field blank.
					if (TextUtils.isEmpty(user.sex)) {
						tvSex.setText("");
					} else if ("0".equals(user.sex)) {// 男
						tvSex.setText(mContext
								.getString(R.string.profile_after_save_male));
					} else if ("1".equals(user.sex)) {// 女
						tvSex.setText(mContext
								.getString(R.string.profile_after_save_female));
					} else if ("2".equals(user.sex)) {// 保密
						tvSex.setText(mContext
								.getString(R.string.profile_after_save_secret));
					} else {
						tvSex.setText("");
					}

					if (TextUtils.isEmpty(user.mobile)) {
						tvMobile.setText("");
						ivMobile.setVisibility(View.INVISIBLE);
					} else {
						if (bIsCloudSearch) {
							try {
								String phone = user.mobile;
								// Keeps characters 0–2 and 9–10: "13812345678" shows as
								// "138*******78". A number shorter than 11 characters throws here
								// and is shown fully starred instead.
								String front = phone.substring(0, 3);
								String behind = phone.substring(9, 11);
								tvMobile.setText(front + "*******" + behind);
							} catch (Exception e) {
								e.printStackTrace();
								tvMobile.setText("***********");
							}
							ivMobile.setVisibility(View.INVISIBLE);
						} else {
							tvMobile.setText(user.mobile);
							ivMobile.setVisibility(View.VISIBLE);
						}
					}
					if (TextUtils.isEmpty(user.mail)) {
						tvEmail.setText("");
					} else {
						if (bIsCloudSearch) {
							try {
								// A string with no "@" makes originMail[1] throw. That exception
								// is caught and shown as "*@*".
								String originMail[] = user.mail.split("@");
								int mailLength = originMail[0].length();
								// Masks by the length of the local part. Lengths 1–4 keep the
								// first character and, for 3 or 4, the last one. Longer parts keep
								// two characters at each end: "abcdefg@x" becomes "ab***fg@x".
								switch (mailLength) {
									case 1:
										tvEmail.setText("*@" + originMail[1]);
										break;
									case 2: {
										String mail = originMail[0].substring(0, 1);
										mail += "*";
										mail += "@" + originMail[1];
										tvEmail.setText(mail);
										break;
									}
									case 3: {
										String mail = originMail[0].substring(0, 1);
										mail += "*" + originMail[0].substring(2, 3);
										mail += "@" + originMail[1];
										tvEmail.setText(mail);
										break;
									}
									case 4: {
										String mail = originMail[0].substring(0, 1);
										mail += "**" + originMail[0].substring(3, 4);
										mail += "@" + originMail[1];
										tvEmail.setText(mail);
										break;
									}
									default: {
										String mail = originMail[0].substring(0, 2);
										for (int i = 0; i < mailLength - 4; i++) {
											mail += "*";
										}
										mail += originMail[0].substring(mailLength - 2, mailLength);
										mail += "@" + originMail[1];
										tvEmail.setText(mail);
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								tvEmail.setText("*@*");
							}
							NoUnderlineSpan unde = new NoUnderlineSpan();

							// Only applies when the TextView holds its text as Spannable, as it
							// does with auto-linking on. The mask is then cleared so the masked
							// address is not turned into a link.
							if (tvEmail.getText() instanceof Spannable) {
								Spannable span = (Spannable)tvEmail.getText();
								span.setSpan(unde, 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}
							tvEmail.setAutoLinkMask(0);
						} else {
							tvEmail.setText(user.mail);
						}
					}
					if (TextUtils.isEmpty(user.myclass)) {
						tvMyclass.setText("");
					} else {
						tvMyclass.setText(user.myclass);
					}
					if (TextUtils.isEmpty(user.defschool)) {
						tvMyschool.setText("");
					} else {
						tvMyschool.setText(user.defschool);
					}
					if (TextUtils.isEmpty(user.subject)) {
						tvSubject.setText("");
					} else {
						tvSubject.setText(user.subject);
					}

					if (TextUtils.isEmpty(user.grade)) {
						tvGrade.setText("");
					} else {
						tvGrade.setText(user.grade);
					}
					if (TextUtils.isEmpty(user.baby)) {
						bbName.setText("");
					} else {
						bbName.setText(user.baby);
					}
					// "1" shows the subject and grade block and "3" shows the child block. Any
					// other value hides both.
					if ("1".equals(user.usertype)) {
						llTeacher.setVisibility(View.VISIBLE);
						llParent.setVisibility(View.GONE);
					} else if ("3".equals(user.usertype)) {
						llTeacher.setVisibility(View.GONE);
						llParent.setVisibility(View.VISIBLE);
					} else {
						llTeacher.setVisibility(View.GONE);
						llParent.setVisibility(View.GONE);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Colours the masked e-mail text without drawing an underline
	public class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			// Runs on every draw. It keeps the span's colour but turns the underline off.
			ds.setColor(mContext.getResources().getColor(R.color.color_text_blue_seekbar));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Every field is set with optString, so after a load a missing key is "" rather than null.
	 */
	class UserInfoEntity {
		public String usertype;
		public String url;
		public String realname;
		public String sex;
		public String mobile;
		public String mail;
		public String myclass;
		public String myschool;
		public String nickname;
		public String imsign;
		public String defschool;

		public String subject;
		public String grade;
		public String baby;
	}
}
