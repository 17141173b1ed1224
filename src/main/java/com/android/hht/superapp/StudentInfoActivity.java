/*
 * Shows one student's details. The name and avatar come from the launching intent; gender, roll
 * number, card key and up to two parent rows are loaded from the server. initView starts three
 * background jobs: the parent-info thread, the avatar thread and ContentAsyncTask. The two threads
 * report to handler on the main thread, using code 0 or 1 for parent data and 3 for the avatar,
 * while the task appends praise contents to pciList. Tapping a parent row opens
 * ParentsInfoActivity with that parent's fields. The praise button opens PraiseContentActivity
 * with pciList, and on RESULT_OK priseStudent posts the chosen content id and reports with code 2
 * or 4.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.ParentInfo;
import com.android.hht.superapp.entity.PraiseContentInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生信息页面
 */

public class StudentInfoActivity extends RootActivity implements View.OnClickListener{

	//选择表扬内容请求ID
	private static final int REQUEST_SELECTPRAISECONTENT = 101;
	Context mContext = null;
	/**
	 * Logged-in user id from the UserInfo preferences, "" if absent; it is sent as the praiser and
	 * used to load the praise contents.
	 */
	String user_uid;
	/**
	 * child_uid, classId and avatar come from the intent; gender, studentNumber and nFCKey are
	 * written by the parent-info thread and read in handler case 1.
	 */
	String child_uid, classId, nFCKey, avatar, gender, studentNumber;
	private String realname;
	TextView father, mother, tv_timecard, sex, roll_num, parents;
	private Button btn_praise;
	RelativeLayout rl_father, rl_mother;
	ImageView iv_header;
	/**
	 * ParentInfo entries in server order; entry 0 backs the mother row and entry 1 the father row.
	 * The parent-info thread writes it, and handler case 1 and onClick read it.
	 */
	ArrayList list;
	/**
	 * Praise contents. ContentAsyncTask fills this list on the main thread when loading ends, and it is
	 * passed as-is to PraiseContentActivity.
	 */
	List<PraiseContentInfo> pciList = new ArrayList<PraiseContentInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentinfo);
		mContext = this;
		PreferenceStore userInfo = new PreferenceStore(mContext,"UserInfo");
		user_uid = userInfo.getString("user_id", "");
		Intent intent = getIntent();
		child_uid = intent.getStringExtra("child_uid");
		classId = intent.getStringExtra("classid");
		avatar = intent.getStringExtra("avatar");
		realname = intent.getStringExtra("realname");
		initView();
	}


	/**
	 * 获取网络数据
	 */
	private ArrayList getParentInfo() {

		// A fresh list on each call; the method returns it at once while the thread is still
		// filling it, so its contents are complete only once message 1 has been sent.
		list = new ArrayList<ParentInfo>();
		Thread t = new Thread() {
			@Override
			public void run() {
				// A non-success reply sends code 0, whose handler toasts msg.obj and hides all
				// parent rows.
				JSONObject reqJo = HttpDao.getAllactiveusers(child_uid, "large");
				if (JsonResultParser.isSuccess(reqJo)) {
					try {
 					    JSONObject data	= (JSONObject)reqJo.get("data");
					    JSONArray myset = (JSONArray)data.get("my");
 					    JSONArray parset = (JSONArray)data.get("parents");
 					    // If "my" holds several entries, the values from the last one remain.
 					    for (int i = 0; i < myset.length(); i++) {
       						JSONObject student = (JSONObject)myset.get(i);
       						 gender = student.getString("gender");
       						 studentNumber = student.getString("studentNumber");
       						 nFCKey = student.getString("NFCKey");
    						}
 					    
      					// Every parent needs all nine keys; a missing one makes getString throw,
      					// which jumps to the catch and sends 0, leaving any parents already added
      					// in list.
      					for (int i = 0; i < parset.length(); i++) {
    						JSONObject parent = (JSONObject)parset.get(i);
    						String image = parent.getString("image");
    						String nameR = parent.getString("realname");
    						String nameN = parent.getString("class_nick");
    						String parent_gender = parent.getString("gender");
    						String parent_mobile = parent.getString("mobile");
    						String parent_email = parent.getString("email");
    						String imSign = parent.getString("imsign");
    						String puid = parent.getString("uid");
    						String userType = parent.getString("usertype");
    						ParentInfo p = new ParentInfo();
    						p.setRealname(nameR);
    						p.setNickname(nameN);
    						p.setEmail(parent_email);
    						p.setGender(parent_gender);
    						p.setImage(image);
    						p.setUid(puid);
    						p.setMobile(parent_mobile);
    						p.setUserType(userType);
    						p.setIMSign(imSign);
    						list.add(p);
    					}
      					// Sent only after every parent has been added. A JSONException sends
      					// message 0 instead, which hides the parent rows.
      					AppUtils.sendResult(handler, reqJo, 1);
					} catch (JSONException e1) {
						e1.printStackTrace();
						AppUtils.sendResult(handler, reqJo, 0);
					}
				} else{
					AppUtils.sendResult(handler, reqJo, 0);
				}
			}
		};
		t.start();
		return list;
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		
		getParentInfo();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.student_info);
		Button bt_left = (Button) findViewById(R.id.btn_left);
		sex = (TextView) findViewById(R.id.studentinfo_sex);
		roll_num = (TextView) findViewById(R.id.studentinfo_num);
		rl_mother = (RelativeLayout) findViewById(R.id.studentinfo_mother);
		rl_father = (RelativeLayout) findViewById(R.id.studentinfo_father);
		btn_praise = (Button) findViewById(R.id.btn_praise);
		tv_timecard = (TextView) findViewById(R.id.studentinfo_timecard);
		parents = (TextView) findViewById(R.id.studentinfo_parents);
		mother = (TextView) findViewById(R.id.studentinfo_mother_name);
		father = (TextView) findViewById(R.id.studentinfo_father_name);
		iv_header = (ImageView) findViewById(R.id.studentinfo_image_header);
		TextView tv_name = (TextView) findViewById(R.id.studentinfo_child_tv);
		tv_name.setText(realname);

		ContentAsyncTask task = new ContentAsyncTask(this);
		// Runs on the thread pool, so it proceeds alongside other AsyncTasks instead of waiting
		// behind them on the serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_uid);

		downloadImg();
		bt_left.setOnClickListener(this);
		btn_praise.setOnClickListener(this);
		rl_mother.setOnClickListener(this);
		rl_father.setOnClickListener(this);
	}

	
	/**
	 * 下载头像
	 */
	private void downloadImg() {
		Thread cropThread = new Thread(){
			@Override
			public void run() {
				try {
					Bitmap bitmap = HttpDao.downloadImage(avatar);
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// The shorter side sets the crop size: a 200x300 image gives length 200, and
					// 100 is passed to cropBitmap.
					int length = width >= height ? height : width;
					Bitmap cropBitmap = AppUtils.cropBitmap(bitmap, length / 2);
					// 通知界面显示头像
					Message msg = new Message();
					// Code 3 makes the handler put the bitmap into iv_header on the main thread.
					msg.what = 3;
					msg.obj = cropBitmap;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		cropThread.start();
	}
	
	/**
	 * Created on the main thread when the activity is constructed, so every case below touches
	 * views safely. Codes: 0 parent load failed, 1 parent data ready, 2 and 4 praise result
	 * toasts, 3 avatar bitmap.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				AppUtils.showToast(mContext, (String)msg.obj);
				parents.setVisibility(View.GONE);
				rl_mother.setVisibility(View.GONE);
				rl_father.setVisibility(View.GONE);
				break;
			case 1:
				// Server codes: "1" boy, "2" girl, "0" undisclosed; any other value leaves the
				// text as laid out.
				if ("1".equals(gender)) {
					sex.setText(R.string.boy);
				} else if ("2".equals(gender)) {
					sex.setText(R.string.girl);
				} else if ("0".equals(gender)) {
					sex.setText(R.string.sex_secrecy);
				}
				roll_num.setText(studentNumber);
				tv_timecard.setText(nFCKey);
				if ("".equals(list)) {
					parents.setVisibility(View.GONE);
					rl_mother.setVisibility(View.GONE);
					rl_father.setVisibility(View.GONE);
				} else if (list.size() == 1) {
					parents.setVisibility(View.VISIBLE);
					String nickname = ((ParentInfo) list.get(0)).getRealname();
					rl_mother.setVisibility(View.VISIBLE);
					rl_father.setVisibility(View.GONE);
					mother.setText(nickname);
				} else if (list.size() == 0) {
					parents.setVisibility(View.GONE);
					rl_mother.setVisibility(View.GONE);
					rl_father.setVisibility(View.GONE);
				} else if (list.size() > 1) {
					parents.setVisibility(View.VISIBLE);
					rl_mother.setVisibility(View.VISIBLE);
					rl_father.setVisibility(View.VISIBLE);
					String nickname_mother = ((ParentInfo) list.get(0))
							.getRealname();
					String nickname_father = ((ParentInfo) list.get(1))
							.getRealname();
					father.setText(nickname_father);
					mother.setText(nickname_mother);
				}
				break;
			case 2:
				AppUtils.showToast(mContext, (String)msg.obj);
				break;
			case 3:
				iv_header.setImageBitmap((Bitmap) msg.obj);
				break;
			case 4:
				AppUtils.showToast(mContext, (String)msg.obj);
				break;
			}
		}
	};

	
	private void priseStudent(final String contentId) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// Sends the student, the class, the praising user and the chosen content id;
				// success and failure both end in a toast of msg.obj.
				JSONObject reqJo = HttpDao.addPraise(child_uid, classId,user_uid, contentId);
				if (JsonResultParser.isSuccess(reqJo)) {
					AppUtils.sendResult(handler, reqJo, 2);
				}else {
					AppUtils.sendResult(handler, reqJo, 4);
				}
			}
		};
		t.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECTPRAISECONTENT:
			if (Activity.RESULT_OK == resultCode) {

				// The chosen content id comes back under this extra key and goes straight to
				// priseStudent.
				priseStudent(data.getStringExtra("com.android.hht.superapp.PraiseContentActivity.SelectedContentID"));
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.studentinfo_mother:
			// Uses list entry 0, the same entry case 1 shows in the mother row.
			String mail = ((ParentInfo) list.get(0)).getEmail();
			String Gender = ((ParentInfo) list.get(0)).getGender();
			String image = ((ParentInfo) list.get(0)).getImage();
			String mobile = ((ParentInfo) list.get(0)).getMobile();
			String nickname = ((ParentInfo) list.get(0)).getNickname();
			String realname = ((ParentInfo) list.get(0)).getRealname();
			String puid = ((ParentInfo) list.get(0)).getUid();

			Intent intent = new Intent(mContext, ParentsInfoActivity.class);
			intent.putExtra("email", mail);
			intent.putExtra("puid", puid);
			intent.putExtra("Gender", Gender);
			intent.putExtra("image", image);
			intent.putExtra("mobile", mobile);
			intent.putExtra("realname", realname);
			intent.putExtra("nickname", nickname);
			intent.putExtra("usertype", ((ParentInfo) list.get(0)).getUserType());
			intent.putExtra("imsign", ((ParentInfo) list.get(0)).getIMSign());
			startActivity(intent);
			break;
		case R.id.studentinfo_father:
			// Uses list entry 1, the entry case 1 shows in the father row.
			String father_mail = ((ParentInfo) list.get(1)).getEmail();
			String father_Gender = ((ParentInfo) list.get(1)).getGender();
			String father_image = ((ParentInfo) list.get(1)).getImage();
			String father_mobile = ((ParentInfo) list.get(1)).getMobile();
			String father_puid = ((ParentInfo) list.get(1)).getUid();
			String father_nickname = ((ParentInfo) list.get(1)).getNickname();
			String father_realname = ((ParentInfo) list.get(1)).getRealname();

			Intent fatherIntent = new Intent(mContext, ParentsInfoActivity.class);
			fatherIntent.putExtra("email", father_mail);
			fatherIntent.putExtra("Gender", father_Gender);
			fatherIntent.putExtra("image", father_image);
			fatherIntent.putExtra("puid", father_puid);
			fatherIntent.putExtra("mobile", father_mobile);
			fatherIntent.putExtra("realname", father_realname);
			fatherIntent.putExtra("nickname", father_nickname);
			fatherIntent.putExtra("usertype", ((ParentInfo) list.get(1)).getUserType());
			fatherIntent.putExtra("imsign", ((ParentInfo) list.get(1)).getIMSign());
			startActivity(fatherIntent);
			break;
		case R.id.btn_praise:
			Intent praiseIntent = new Intent(mContext, PraiseContentActivity.class);
			// pciList is created as an ArrayList and never reassigned, so the cast holds; it stays
			// empty if ContentAsyncTask has not finished or found nothing.
			praiseIntent.putParcelableArrayListExtra(
					"com.android.hht.superapp.PraiseContentActivity.ContentList",(ArrayList<? extends Parcelable>) pciList);
			startActivityForResult(praiseIntent, REQUEST_SELECTPRAISECONTENT);

			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Parses praise contents into its own loaded list off the main thread, then copies them into
	 * activity.pciList in onPostExecute, so pciList is changed only on the UI thread.
	 */
	static class ContentAsyncTask extends AsyncTask<String, Void, Boolean> {

		final StudentInfoActivity activity;
		final List<PraiseContentInfo> loaded = new ArrayList<PraiseContentInfo>();
		
		ContentAsyncTask(StudentInfoActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean result = false;

			try {
				LogUtils.e("PraiseActivity",
						"ContentAsyncTask before HttpDao.getClassinfo( " + arg0[0] + ")");
				JSONObject jobj = HttpDao.getPraisecontent(arg0[0]);
				// A null or unsuccessful reply returns false with loaded still empty.
				if (jobj == null || !JsonResultParser.isSuccess(jobj)) {
					return result;
				}
				JSONArray jsonArray = jobj.getJSONArray("data");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						loaded.add(new PraiseContentInfo(jsonObject.getString("praise_content"),
								jsonObject.getString("praise_content_id")));
					}
					// True even when the array is empty; a parse failure partway leaves the
					// entries read so far in loaded and returns false.
					result = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Copies whatever was parsed, whatever the result; the result only selects the log
			// line.
			activity.pciList.addAll(loaded);
			if (result)
				LogUtils.e("PraiseActivity", "ContentAsyncTask onPostExecute result true");
			else
				LogUtils.e("PraiseActivity", "ContentAsyncTask onPostExecute result false");
			super.onPostExecute(result);
		}
	}

}
