/*
 * Shows and edits a teacher's profile. onCreate reads the user id, the cached avatar key and the
 * real name from the "UserInfo" preferences, wires the rows, and calls getUserInfo. getUserInfo's
 * worker thread parses the server reply, fills fields and posts a TeacherInfo to mHandler, which
 * fills the labels on the main thread. Row taps open pickers, editors or dialogs. onActivityResult
 * copies their results into fields and labels, and onResume sends those labels back through
 * updateUserInfo. The avatar runs from camera or gallery, to crop, to upLoadHeadImag and
 * updateAvatar, and worker threads and the handler share the plain instance fields.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.SubjectInfo;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The activity is the click listener for every row, popup button and dialog button, and onClick
 * tells them apart by view id.
 */
public class PersonInfoActivity extends RootActivity implements
		OnClickListener {
	String nickname;
	String subject;
	String grade;
	String realname;
	String altername;
	String subjectID;
	String gradeID;
	String defaultSchoolID;
	String defaultSchoolName;
	int gender = 0;
	String uid;
	String tech_subject;
	String tech_gradesub;
	String tech_grade;
	String avatar;
	String img;
	String schoolName;
	String schoolId;
	String countyId;
	String user_uid;
	TextView tv_realname;
	TextView tv_subject;
	TextView tv_userinfo_petname;
	BitmapUtils bitmapUtils;
	/**
	 * These are request codes for startActivityForResult. They are a separate number space from
	 * the handler's what codes, so PHOTO_ZOOM and HANDLER_UPDATEAVATAR_SUCCESS can both be 3.
	 */
	private static final int SUCCESSCAMERA = 0; // 相机
	private static final int SUCCESSPHOTO = 1; // 相册
	private static final int SUCCESSRENAME = 2; // 重命名
	private static final int PHOTO_ZOOM = 3; // 照片的缩放
	private static final int HANDLER_UPDATEAVATAR_SUCCESS = 3; // handler更新头像成功处理
	private static final int HANDLER_UPDATEAVATAR_FAIL = 4; // handler更新头像失败处理
	/**
	 * Serves both as the request code for the nickname editor and as a what value matched in
	 * mHandler.
	 */
	private static final int SUCCESSNICKNAME = 8; 
	/**
	 * Holds the displayed text of the gender picked in the dialog (not a numeric code), and
	 * updateUserInfo maps it back to 0, 1 or 2.
	 */
	String newSex;
	/**
	 * Sent as the "type" extra to the editor and picker screens, and TYPE_SUBJECT and TYPE_GRADE
	 * are also compared with the "returnType" extra in onActivityResult.
	 */
	private static final String TYPE_REALNAME = "type_realname";
	private static final String TYPE_NICKNAME = "type_nickname";
	private static final String TYPE_SUBJECT = "subject";
	private static final String TYPE_GRADE = "grade";
	private static final String TYPE_SCHOOL = "school";
	TextView tv_userinfo_school;
	TextView tv_userinfo_class;
	TextView tv_userinfo_grade;
	ImageView iv_arrow_nickname;
	List subjectList;
	Context mContext = null;
	/**
	 * These are the what codes for mHandler. Number 9 is used inline by
	 * updateDefaultSchoolRequest.
	 */
	private static final int GETUSERINFO_SUCCESS_HANDLER = 0;
	private static final int HANDLER_GETUSERINFO_FAIL = 1;
	private static final int HANDLER_UPDATEUSERINFO_FAIL = 2;
	private PopupWindow moreWindow;
	private Dialog dialog;
	private PreferenceStore sp;
	/**
	 * Set by the first successful profile load, and onResume checks it so updates are only sent
	 * once the labels hold server data.
	 */
	TeacherInfo mTeacherInfo;
	TextView tv_userinfo_sex;
	/**
	 * Broadcast action sent after a successful avatar upload, and it carries the round bitmap and
	 * the real name.
	 */
	private final String ACTION_NAME = "sendMessage";

	/**
	 * Builds the gender dialog and checks the radio button whose text equals the current label. If
	 * the label matches none of the three strings, no button is checked and newSex keeps the label
	 * text. Nothing is sent until the sure button reaches onClick.
	 */
	private void SexShowPhoto() {
		View view = View.inflate(mContext, R.layout.dialog_sex, null);
		TextView tvCancle = (TextView) view
				.findViewById(R.id.tv_mi_gender_cancle);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_mi_gender_sure);
		RadioGroup rgSex = (RadioGroup) view.findViewById(R.id.rg_gender);
		final RadioButton rbMan = (RadioButton) view.findViewById(R.id.radio_sex_man);
		final RadioButton rbWoman = (RadioButton) view
				.findViewById(R.id.radio_sex_woman);
		final RadioButton rbPrivacy = (RadioButton) view
				.findViewById(R.id.radio_sex_privacy);
		
		newSex = tv_userinfo_sex.getText().toString();
		if (newSex.equals(getString(R.string.woman))) {
			rbWoman.setChecked(true);
		} else if (newSex.equals(getString(R.string.man))) {
			rbMan.setChecked(true);
		} else if (newSex.equals(getString(R.string.privacy))) {
			rbPrivacy.setChecked(true);
		}
		// Each change overwrites newSex with the chosen button's text, so the sure button applies
		// whichever option was picked last.
		rgSex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_sex_man:
					newSex = (String) rbMan.getText();
					break;
				case R.id.radio_sex_woman:
					newSex = (String) rbWoman.getText();
					break;
				case R.id.radio_sex_privacy:
					newSex = (String) rbPrivacy.getText();
					break;
				default:
					break;
				}
			}
		});

		// Both buttons go to onClick, which closes the dialog through the dialog field set by
		// useDialog.
		tvCancle.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		useDialog(view);

	}

	/**
	 * Asks the camera to write the full-size photo to the fixed file super_head.png.
	 * onActivityResult rebuilds the same path for SUCCESSCAMERA, so the two path expressions must
	 * stay identical.
	 */
	private void doTakePhotoFromFile() {
		File file = new File(SuperConstants.DOWNLOAD_IMAGE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		Uri imageUri = Uri.fromFile(new File(SuperConstants.DOWNLOAD_IMAGE_PATH
				+ "super_head.png"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("orientation", 0);
		startActivityForResult(intent, SUCCESSCAMERA);
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100. toByteArray still works after close because
	 * closing a ByteArrayOutputStream has no effect. updateAvatar uses it to pass the avatar to
	 * the handler in a Bundle.
	 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Returns null for null input, and decodeByteArray also returns null when the bytes are not a
	 * decodable image.
	 */
	public static Bitmap getBitmapFromByte(byte[] temp) {
		if (temp != null) {
			return BitmapFactory.decodeByteArray(temp, 0, temp.length);
		} else {
			return null;
		}
	}

	/**
	 * The handler is built when the activity is constructed on the main thread, so handleMessage
	 * runs there. Every message first dismisses the loading indicator shown by the sender.
	 */
	Handler mHandler = new Handler() {
		// Kept between messages but only used by the avatar-success case.
		private Bitmap roundBitmap;
		private Intent mIntent = null;

		public void handleMessage(Message msg) {
			AppUtils.dismissLoading();
			switch (msg.what) {
			case GETUSERINFO_SUCCESS_HANDLER:
				if (msg.obj != null && msg.obj instanceof TeacherInfo) {
					mTeacherInfo = (TeacherInfo) msg.obj;
					tv_realname.setText(mTeacherInfo.getTeacherName());
					tv_userinfo_petname.setText(mTeacherInfo.getPetName());
					// The gender text must be numeric, or parseInt throws. Code 0 shows privacy, 1
					// shows man and 2 shows woman, and any other number leaves the label
					// unchanged.
					int sex = Integer.parseInt(mTeacherInfo.getSex());
					switch (sex) {
					case 0:
						tv_userinfo_sex.setText(getString(R.string.privacy));
						break;
					case 1:
						tv_userinfo_sex.setText(getString(R.string.man));
						break;
					case 2:
						tv_userinfo_sex.setText(getString(R.string.woman));
						break;
					}
					tv_subject.setText(mTeacherInfo.getSubjectName());
					tv_userinfo_grade.setText(mTeacherInfo.getGradeName());

					StringBuffer schoolName = new StringBuffer();
					String[] schoolNames = mTeacherInfo.getSchoolNames();
					for (int i = 0; i < schoolNames.length; i++) {
						schoolName.append(schoolNames[i]);
						if (i != (schoolNames.length - 1)) {
							schoolName.append(",");
						}
					}
					// Shows the default school set by getUserInfo, where a JSON null was already
					// turned into an empty string.
					tv_userinfo_school.setText(defaultSchoolName);
					
					// Joins class names with commas, for example {"1","2","3"} gives "1,2,3". An
					// empty array gives an empty label.
					String[] className = mTeacherInfo.getClassName();
					StringBuffer classname = new StringBuffer();
					for (int i = 0; i < className.length; i++) {
						classname.append(className[i]);
						if (i != (className.length - 1)) {
							classname.append(",");
						}
					}
					tv_userinfo_class.setText(classname.toString());

					// avatar was assigned by getUserInfo's worker thread before it posted this
					// message, so it is the URL from this reply.
					if (AppUtils.isEmptyString(avatar)) {
						iv_arrow_nickname
								.setImageResource(R.drawable.logo_top);
					} else {
						bitmapUtils.display(iv_arrow_nickname, avatar,
								new BitmapLoadCallBack<View>() {

									@Override
									public void onLoadCompleted(View container,
											String uri, Bitmap bitmap,
											BitmapDisplayConfig config,
											BitmapLoadFrom from) {
										// The corner radius is half the shorter side, so a 120x90
										// image gets radius 45 and becomes a circle of the smaller
										// dimension.
										int width = bitmap.getWidth();
										int height = bitmap.getHeight();
										int roundBitmapWH = width < height ? width
												: height;
										((ImageView) container)
												.setImageBitmap(AppUtils.getRoundBitmap(
														bitmap,
														roundBitmapWH / 2));
									}

									@Override
									public void onLoadFailed(View container,
											String uri, Drawable drawable) {

									}
								});
					}
				}
				break;
			// getUserInfo's failure message sets no obj, so the null check only lets a toast
			// appear when a sender supplied text.
			case HANDLER_GETUSERINFO_FAIL:
				if (msg.obj != null) {
					AppUtils.showToast(getApplicationContext(), msg.obj.toString());
				}
				break;
			// This branch requires a non-null obj, because toString is called on it directly.
			case HANDLER_UPDATEUSERINFO_FAIL:
				AppUtils.showToast(getApplicationContext(), msg.obj.toString());
				break;
			// Deletes the cached file for the old avatar key read in onCreate, shows the server
			// message, then rebuilds the bitmap from the bundled JPEG bytes. A 128x128 crop passes
			// through reduce at the same size and is rounded with radius 64.
			case HANDLER_UPDATEAVATAR_SUCCESS:
				AppUtils.dismissLoading();
				ImageLoader2 mImageLoader2 = new ImageLoader2();
				mImageLoader2.deleteCachedFile(img);
				String message = (String) msg.getData().get("message");
				AppUtils.showToast(PersonInfoActivity.this, message);
				byte[] mBitmapByte = msg.getData().getByteArray("bitmapByte");
				roundBitmap = getBitmapFromByte(mBitmapByte);
				Bitmap reducedBitmap = reduce(roundBitmap, 100, 100, false);
				int width = reducedBitmap.getWidth();
				int height = reducedBitmap.getHeight();
				int roundBitmapWH = width < height ? width : height;
				Bitmap roundAvatar = AppUtils.getRoundBitmap(reducedBitmap,
						roundBitmapWH / 2);
				iv_arrow_nickname.setImageBitmap(roundAvatar);
				// Bitmap is Parcelable, so the rounded avatar can travel as an intent extra to any
				// receiver of "sendMessage".
				mIntent = new Intent(ACTION_NAME);
				mIntent.putExtra("userHeader", roundAvatar);
				mIntent.putExtra("realname", realname);
				sendBroadcast(mIntent); 
				break;
			case HANDLER_UPDATEAVATAR_FAIL:
				AppUtils.showToast(getApplicationContext(), msg.obj.toString());
				break;
			// Takes the first SubjectInfo's name as the grade and stores it under class_name in
			// the "class" preferences, so subjectList must hold at least one entry.
			case SUCCESSNICKNAME:
			    grade = ((SubjectInfo) subjectList.get(0)).getTech_name();
			    tv_userinfo_grade.setText(grade);
                PreferenceStore sp = new PreferenceStore(mContext,
                        "class");
                sp.putString("class_name", grade);
                sp.commit();
			    break;
			// The error from updateDefaultSchoolRequest falls back to the generic server-error
			// string when no text was attached.
			case 9:
				if (msg.obj != null) {
					AppUtils.showToast(getApplicationContext(), msg.obj.toString());
				} else {
					AppUtils.showToast(getApplicationContext(), R.string.server_error);
				}
				break;
			}
		};
	};

	/**
	 * Loads the profile on a worker thread. It copies the myinfo fields into a new TeacherInfo and
	 * into the activity fields (user_uid, nickname, avatar, subjectID, gradeID, default school),
	 * saves defaultSchoolID, then posts the result. The fields are written before sendMessage, so
	 * the handler and later taps see them.
	 */
	private void getUserInfo() {
		AppUtils.showLoading(mContext);
		new Thread() {
			@Override
			public void run() {
				JSONObject json = HttpDao.teacherInfodxx(uid);
				if (JsonResultParser.isSuccess(json)) {
					TeacherInfo teacherInfo = new TeacherInfo();
					JSONObject dataObject = json.optJSONObject("data");
					JSONObject myinfoObject = dataObject.optJSONObject("myinfo");
					user_uid = myinfoObject.optString("uid");
					teacherInfo.setUid(myinfoObject.optString("uid"));
					teacherInfo.setTeacherName(myinfoObject.optString("realname"));
					nickname = myinfoObject.optString("nickname");
					teacherInfo.setPetName(myinfoObject.optString("nickname"));
					teacherInfo.setSex(myinfoObject.optString("gender"));
					avatar = myinfoObject.optString("avatar");
					teacherInfo.setAvatarPath(myinfoObject.optString("avatar"));
					teacherInfo.setSubjectName(myinfoObject.optString("subject"));
					subjectID = myinfoObject.optString("subjectid");
					teacherInfo.setSubjectID(subjectID);
					teacherInfo.setGradeName(myinfoObject.optString("grade"));
					gradeID = myinfoObject.optString("gradeid");
					teacherInfo.setGradeID(gradeID);
					teacherInfo.setMobile(myinfoObject.optString("mobile"));
					defaultSchoolID = myinfoObject.optString("defaultSchoolID");
					defaultSchoolName = myinfoObject.optString("defaultSchoolName");
					// On Android, optString turns a JSON null into the text "null", which is
					// mapped to empty so the label shows nothing.
					if ("null".equals(defaultSchoolName)) {
						defaultSchoolName = "";
					}
					PreferenceStore sp = new PreferenceStore(mContext, "UserInfo");
					sp.putString("defaultSchoolID", defaultSchoolID);
					sp.commit();
					// School
					JSONArray array = dataObject.optJSONArray("schools");
					String[] schoolsArray = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject schoolObject = array.optJSONObject(i);
						schoolsArray[i] = schoolObject.optString("schoolname");
					}
					teacherInfo.setSchoolNames(schoolsArray);
					// 班级
					JSONArray classArray = dataObject.optJSONArray("classes");
					String[] classesArray = new String[classArray.length()];
					for (int i = 0; i < classArray.length(); i++) {
						JSONObject classesObject = classArray.optJSONObject(i);
						classesArray[i] = classesObject.optString("classname");
					}
					teacherInfo.setClassName(classesArray);
					Message msg = new Message();
					msg.obj = teacherInfo;
					msg.what = GETUSERINFO_SUCCESS_HANDLER;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = HANDLER_GETUSERINFO_FAIL;
					mHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * Builds a new full-screen focusable popup each time the avatar row is tapped. Its three
	 * buttons go to onClick, which dismisses moreWindow.
	 */
	private void initPopu() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popw_upload_photo, null);
		moreWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		Button upLoadPhoto = (Button) view.findViewById(R.id.btn_upload_marr);
		Button selectPhoto = (Button) view.findViewById(R.id.btn_select_marr);
		Button cancleSelectPhot = (Button) view
				.findViewById(R.id.btn_canclemarr);
		upLoadPhoto.setOnClickListener(this);
		selectPhoto.setOnClickListener(this);
		cancleSelectPhot.setOnClickListener(this);
	}

	private void initView() {
		tv_realname = (TextView) findViewById(R.id.tv_userinfo_realname);
		tv_userinfo_class = (TextView) findViewById(R.id.tv_userinfo_class);
		tv_userinfo_school = (TextView) findViewById(R.id.tv_userinfo_school);
		tv_subject = (TextView) findViewById(R.id.tv_userinfo_subject);
		tv_userinfo_grade = (TextView) findViewById(R.id.tv_userinfo_grade);
		iv_arrow_nickname = (ImageView) findViewById(R.id.riv_arrow_nickname);
		tv_userinfo_sex = (TextView) findViewById(R.id.tv_userinfo_sex);
		tv_userinfo_petname = (TextView) findViewById(R.id.tv_userinfo_petname);
		((TextView) findViewById(R.id.tv_title_name)).setText(R.string.info_self);
		Button btn_info_back = (Button) findViewById(R.id.btn_info_back);
		RelativeLayout rl_userinfo_sex = (RelativeLayout) findViewById(R.id.rl_userinfo_sex);
		RelativeLayout rl_userinfo_nickname = (RelativeLayout) findViewById(R.id.rl_userinfo_nickname);
		RelativeLayout rl_userinfo_realname = (RelativeLayout) findViewById(R.id.rl_userinfo_realname);
		RelativeLayout rl_userinfo_title = (RelativeLayout) findViewById(R.id.rl_userinfo_title);
		RelativeLayout rl_userinfo_grade = (RelativeLayout) findViewById(R.id.rl_userinfo_grade);
		RelativeLayout rl_userinfo_class = (RelativeLayout) findViewById(R.id.rl_userinfo_class);
		RelativeLayout rl_userinfo_school = (RelativeLayout) findViewById(R.id.rl_userinfo_school);

		rl_userinfo_realname.setOnClickListener(this);
		rl_userinfo_sex.setOnClickListener(this);
		rl_userinfo_nickname.setOnClickListener(this);
		rl_userinfo_title.setOnClickListener(this);
		btn_info_back.setOnClickListener(this);
		rl_userinfo_grade.setOnClickListener(this);
		rl_userinfo_class.setOnClickListener(this);
		rl_userinfo_school.setOnClickListener(this);
	}

	/**
	 * Persists the values returned by updateUserInfo's server call. It runs on that worker thread
	 * and uses commit, so the write finishes before the thread ends.
	 */
	final void saveUserInfo() {
		PreferenceStore sp = new PreferenceStore(mContext, "UserInfo");
		sp.putString("tech_subject", tech_subject);
		sp.putString("gradesub", tech_gradesub);
		sp.putString("grade", tech_grade);
		sp.putString("defaultSchoolName", defaultSchoolName);
		sp.putString("defaultSchoolID", defaultSchoolID);
		sp.commit();
	}

	/**
	 * mContext must be set before getUserInfo, which uses it for the loading dialog and the
	 * preferences. uid falls back to an empty string when no user_id is stored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_person_info);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		mContext = this;
		sp = new PreferenceStore(mContext, "UserInfo");
		uid = sp.getString("user_id", "");
		// The old avatar key, and its cached file is deleted after a successful upload.
		img = sp.getString("avatar", null);
		realname = sp.getString("realname", "");
		initView();
		getUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts the labels (changed by the screens opened from here) once getUserInfo has filled them.
		if (mTeacherInfo != null) {
			updateUserInfo();
		}
	}

	/**
	 * Both sides must be below the target for the bitmap to be returned as is. Otherwise
	 * createBitmap is called with an identity Matrix, so the pixel size stays the same, for
	 * example 128x128 against a 100x100 target still gives 128x128.
	 */
	public Bitmap reduce(Bitmap bitmap, int newWidth, int newHeight,
			boolean recycle) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width >= newWidth || height >= newHeight) {
			Matrix matrix = new Matrix();
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Requests a 1:1 crop at 128x128 with return-data, so the result's extras carry a Bitmap under
	 * "data", which upLoadHeadImag reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_ZOOM);
	}

	/**
	 * Does nothing when the crop result has no extras or no "data" bitmap. Otherwise it rounds the
	 * bitmap, Base64-encodes it as PNG and uploads it with the unrounded width and height.
	 */
	private void upLoadHeadImag(Intent clipPhotoData) {
		Bundle clipData = clipPhotoData.getExtras();
		if (clipData != null) {
			Bitmap bmp = clipData.getParcelable("data");
			if (bmp != null) {
				Bitmap bitmap = reduce(bmp, 128, 128, false);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int roundBitmapWH = width < height ? width : height;
				Bitmap roundBitmap = AppUtils.getRoundBitmap(bitmap, roundBitmapWH / 2);
				String imageStr = bitmaptoString(roundBitmap);
				AppUtils.showLoading(mContext);
				updateAvatar(imageStr, width, height, roundBitmap);
			}
		}
	}

	/**
	 * On success it posts the server message and the JPEG bytes of the rounded bitmap, then stores
	 * the new avatar URL from data.avatar in the field and the preferences. On failure it hands
	 * the reply to sendErrorMessage with HANDLER_UPDATEAVATAR_FAIL.
	 */
	private void updateAvatar(final String imageStr, final int width,
			final int height, final Bitmap roundBitmap) {
		new Thread() {
			public void run() {
				JSONObject json = HttpDao.updateUserAvatar(uid, imageStr,
						width, height);
				if (JsonResultParser.isSuccess(json)) {
					byte[] mBitmapByte = getBitmapByte(roundBitmap);
					String message = JsonResultParser.getMessage(json);
					Message msg = mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("message", message);
					data.putByteArray("bitmapByte", mBitmapByte);
					msg.setData(data);
					msg.what = HANDLER_UPDATEAVATAR_SUCCESS;
					mHandler.sendMessage(msg);
					PreferenceStore sp = new PreferenceStore(
							PersonInfoActivity.this, "UserInfo");
					avatar = json.optJSONObject("data").optString("avatar");
					sp.putString("avatar", avatar);
					sp.commit();
				} else {
					AppUtils.sendErrorMessage(mHandler, json,
							HANDLER_UPDATEAVATAR_FAIL);
				}
			}
		}.start();
	}

	/**
	 * Copies the picked school into finals for the main-thread step, while the request reads the
	 * fields themselves. A reply counts as success only when it is non-null with success true.
	 * Success makes the pick the new default, and failure posts error 9 and puts the old default
	 * back in the label and preferences, undoing what onActivityResult wrote.
	 */
	private void updateDefaultSchoolRequest() {
		final String newSchoolName = schoolName;
		final String newSchoolId = schoolId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = HttpDao.updateDefaultSchool(schoolId, user_uid,
						schoolName, countyId);
				final boolean success = json != null && json.optBoolean("success");
				if (!success) {
					AppUtils.sendErrorMessage(mHandler, json, 9);
				}
				// Posting runs the label and default updates on the main thread after the network
				// call.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							defaultSchoolName = newSchoolName;
							defaultSchoolID = newSchoolId;
						} else {
							tv_userinfo_school.setText(defaultSchoolName);
							PreferenceStore sp = new PreferenceStore(mContext, "UserInfo");
							sp.putString("defaultSchoolName", defaultSchoolName);
							sp.commit();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Maps the gender label to a code: woman 2, man 1, privacy 0, and any other text keeps the
	 * previous code. It reads subject and grade from the labels, then sends them with nickname,
	 * subjectID and gradeID. On success the returned subject, grade, gradesub and default school
	 * are saved through saveUserInfo.
	 */
	private void updateUserInfo() {
		newSex = tv_userinfo_sex.getText().toString();
		if (newSex.equals(getString(R.string.woman))) {
			gender = 2;
		} else if (newSex.equals(getString(R.string.man))) {
			gender = 1;
		} else if (newSex.equals(getString(R.string.privacy))) {
			gender = 0;
		}

		subject = tv_subject.getText().toString();
		grade = tv_userinfo_grade.getText().toString();
		
		new Thread() {
			public void run() {
				altername = tv_realname.getText().toString();
				JSONObject json = HttpDao.updateUserInfo(uid, altername,
						nickname, gender, subject,subjectID,  grade, gradeID);
				if (JsonResultParser.isSuccess(json)) {
					try {
						// If any key is missing, getString throws, saveUserInfo is skipped, and
						// fields assigned before the failing key keep their new values.
						JSONObject dataObject = json.getJSONObject("data");
						tech_subject = dataObject.getString("subject");
						tech_grade = dataObject.getString("grade");
						tech_gradesub = dataObject.getString("gradesub");
						defaultSchoolName = dataObject.getString("defaultSchoolName");
						if ("null".equals(defaultSchoolName)) {
							defaultSchoolName = "";
						}
						saveUserInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.sendErrorMessage(mHandler, json, HANDLER_UPDATEUSERINFO_FAIL);
				}
			};
		}.start();
	}

	/**
	 * Replaces the dialog field each time, so the cancel and sure buttons act on the most recent
	 * dialog.
	 */
	private void useDialog(View layout) {
		// 创建对话框，并且设置它的场景
		dialog = new Dialog(PersonInfoActivity.this, android.R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;// 设置窗口显示位置
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));// 设置透明背景
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * PNG is lossless, so the quality value has no effect. Base64.DEFAULT wraps the output with
	 * line breaks.
	 */
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * The outer switch is on resultCode. RESULT_OK dispatches by request code, and 500 is a school
	 * pick whatever the request code. The separate 200 check handles the subject and grade
	 * pickers, whose request code 100 is not in the RESULT_OK switch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			// With EXTRA_OUTPUT set, the photo is read from the fixed file rather than from data,
			// so the same path is rebuilt here.
			case SUCCESSCAMERA:
				Uri uri;
				uri = Uri.fromFile(new File(SuperConstants.DOWNLOAD_IMAGE_PATH
						+ "super_head.png"));
				startPhotoZoom(uri);
				break;
			case SUCCESSPHOTO:
				startPhotoZoom(data.getData());
				break;
			case SUCCESSRENAME:
				realname = data.getStringExtra("realname");
				tv_realname.setText(realname);
				break;
			case PHOTO_ZOOM:
				upLoadHeadImag(data);
				break;
			case SUCCESSNICKNAME:
				nickname = data.getStringExtra("nickname");
				tv_userinfo_petname.setText(nickname);
				break;
			}
			break;
		}
		// A non-null countyId means the id arrives as createSchool_Id instead of schoolId. The
		// label and preferences take the new school right away, and updateDefaultSchoolRequest
		// reverts them if the server refuses.
		case 500:
			if (data != null) {
				Bundle bundle = data.getExtras();
				schoolName = bundle.getString("schoolName");
				schoolId = bundle.getString("schoolId");
				countyId = bundle.getString("countyId");
				if (countyId!=null) {
					schoolId = bundle.getString("createSchool_Id");
				}
				tv_userinfo_school.setText(schoolName);
				updateDefaultSchoolRequest();

				PreferenceStore sp = new PreferenceStore(mContext, "UserInfo");
				sp.putString("defaultSchoolName", schoolName);
				sp.commit();
			}
			break;
		}
		// A subject pick is saved to tech_subject immediately. A grade pick only changes gradeID
		// and the label, and onResume's updateUserInfo sends both to the server.
		if (resultCode == 200) {
			if (data != null) {
				String returnType = data.getStringExtra("returnType");
				SubjectInfo item = (SubjectInfo) data.getSerializableExtra("returnValue");
				if (TYPE_SUBJECT.equals(returnType)) {
					tv_subject.setText(item.getTech_name());
					subjectID = item.getTech_id();
					PreferenceStore sp = new PreferenceStore(mContext, "UserInfo");
					sp.putString("tech_subject", item.getTech_name());
					sp.commit();
				}
				if (TYPE_GRADE.equals(returnType)) {
				    gradeID = item.getTech_id();
					tv_userinfo_grade.setText(item.getTech_name());

				}
			}
		}
	}

	/**
	 * Row ids and actions do not match by name. The nickname row opens the avatar popup, the title
	 * row opens the gender dialog, the sex row opens the nickname editor, and the class row opens
	 * the subject picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_info_back:
			finish();
			break;
		case R.id.rl_userinfo_nickname:
			initPopu();
			moreWindow.showAtLocation(iv_arrow_nickname, Gravity.CENTER, 0, 0);
			break;
		// Passes subjectID as teach_id with request code 100, and the picker answers with result
		// code 200.
		case R.id.rl_userinfo_grade:
			Intent gradeIntent = new Intent(mContext, ClassNameActivity.class);
			gradeIntent.putExtra("selectName", tv_userinfo_grade.getText());
			gradeIntent.putExtra("type", TYPE_GRADE);
			gradeIntent.putExtra("teach_id", subjectID);
			startActivityForResult(gradeIntent, 100);
			break;
		case R.id.rl_userinfo_class:
			Intent subjectIntent = new Intent(mContext, ClassNameActivity.class);
			subjectIntent.putExtra("selectName", tv_subject.getText());
			subjectIntent.putExtra("teach_id", subjectID);
			subjectIntent.putExtra("type", TYPE_SUBJECT);
			startActivityForResult(subjectIntent, 100);
			break;
		// Request code 0 equals SUCCESSCAMERA, but the school result is recognised by its result
		// code 500 instead.
		case R.id.rl_userinfo_school:
			Intent schoolIntent = new Intent(mContext, SchoolNameActivity.class);
			schoolIntent.putExtra("type", TYPE_SCHOOL);
			startActivityForResult(schoolIntent, 0);
			break;
		case R.id.rl_userinfo_realname:
			String sex = tv_userinfo_sex.getText().toString();
			Intent realnameIntent = new Intent(mContext, AlertActivity.class);
			realnameIntent.putExtra("type", TYPE_REALNAME);
			realnameIntent.putExtra("uid", uid);
			realnameIntent.putExtra("realname", realname);
			realnameIntent.putExtra("nickname", nickname);
			realnameIntent.putExtra("sex", sex);
			realnameIntent.putExtra("subject", subject);
			realnameIntent.putExtra("subjectid", subjectID);
			realnameIntent.putExtra("grade", grade);
			realnameIntent.putExtra("gradeid", gradeID);
			startActivityForResult(realnameIntent, SUCCESSRENAME);
			break;
		case R.id.rl_userinfo_title:
			SexShowPhoto();
			break;
		case R.id.rl_userinfo_sex:
			String sexs = tv_userinfo_sex.getText().toString();
			Intent nicknameIntent = new Intent(mContext, AlertActivity.class);
			nicknameIntent.putExtra("type", TYPE_NICKNAME);
			nicknameIntent.putExtra("uid", uid);
			nicknameIntent.putExtra("realname", realname);
			nicknameIntent.putExtra("nickname", nickname);
			nicknameIntent.putExtra("sex", sexs);
			nicknameIntent.putExtra("subject", subject);
			nicknameIntent.putExtra("subjectid", subjectID);
			nicknameIntent.putExtra("grade", grade);
			nicknameIntent.putExtra("gradeid", gradeID);
			startActivityForResult(nicknameIntent, SUCCESSNICKNAME);
			break;
		case R.id.btn_canclemarr:
			moreWindow.dismiss();
			break;
		case R.id.tv_mi_gender_cancle:
			dialog.cancel();
			break;
		// Applies the pick only when the network is up, because updateUserInfo reads the gender
		// back from the label to compute the code it sends.
		case R.id.tv_mi_gender_sure:
			if (AppUtils.isNetworkAvailable(mContext)) {
				tv_userinfo_sex.setText(newSex);
				updateUserInfo();
				dialog.cancel();
			} else {
				AppUtils.showToast(getApplicationContext(), R.string.network_invalid);
			}
			break;
			
		case R.id.btn_select_marr:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					SUCCESSPHOTO);
			moreWindow.dismiss();
			break;
		case R.id.btn_upload_marr:
			doTakePhotoFromFile();
			moreWindow.dismiss();
			break;
		}

	}
}
