/*
 * Shows one activity's details passed in by the list screen and lets the user join it. onCreate
 * copies the intent extras into fields, and initView fills the views from them, formats start and
 * end times and sets the join button from status and attended. A tap on join sends the request on
 * a background thread, and handler reports the result on the UI thread. On success it relabels the
 * button and broadcasts the EXERCISE action, which makes the list screen reload.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;
import com.android.hht.superproject.json.ResultUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ExerciseInfoActivity extends Activity implements OnClickListener {
	static String EXERCISE = "exercise";
	private Context mContext;
	TextView tv_title;
	TextView real_time;
	TextView tv_info;
	Button btn_join;
	String uid;
	String proactive_id;
	private String proactive_fortitle;
	private String proactive_forcontent;
	private String proactive_endtime;
	private String proactive_begtime;
	private String status;
	private String attended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_info);
		mContext = this;
		PreferenceStore pref = new PreferenceStore(mContext, "UserInfo");
		uid = pref.getString("user_id", "");
		Intent intent = getIntent();
		proactive_id = intent.getStringExtra("proactive_id");
		proactive_fortitle = intent.getStringExtra("proactive_fortitle");
		proactive_forcontent = intent.getStringExtra("proactive_forcontent");
		proactive_endtime = intent.getStringExtra("proactive_endtime");
		proactive_begtime = intent.getStringExtra("proactive_begtime");
		status = intent.getStringExtra("status");
		attended = intent.getStringExtra("attended");
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);// 标题
		real_time = (TextView) findViewById(R.id.real_time);// 时间
		tv_info = (TextView) findViewById(R.id.tv_info);// 内容
		btn_join = (Button) findViewById(R.id.btn_join);

		TextView tv_title_info = (TextView) findViewById(R.id.tv_id);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title_info.setText(R.string.actvitity_title_activity_info);
		tv_title.setText(proactive_fortitle);
		tv_info.setText(proactive_forcontent);
		tv_info.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Runs before every draw. Once the content reaches 20 lines, the button is pinned to the
		// bottom and the content is placed between the time line and the button, so long text
		// scrolls in that space through the movement method set above. Returning true lets the
		// draw go ahead.
		tv_info.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						int line = tv_info.getLineCount();
						if (line >= 20) {
							LayoutParams btnParams = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							btnParams.setMargins(20, 20, 20, 20);
							btn_join.setLayoutParams(btnParams);

							LayoutParams params = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.ABOVE,
									R.id.btn_join);
							params.addRule(RelativeLayout.BELOW,
									R.id.real_time);
							params.setMargins(10, 20, 10, 0);
							tv_info.setPadding(10, 10, 10, 10);
							tv_info.setLayoutParams(params);

							LayoutParams real_time_params = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							real_time_params.addRule(RelativeLayout.BELOW,
									R.id.tv_title);

							real_time_params.setMargins(10, 10, 10, 0);
							real_time.setLayoutParams(real_time_params);

							LayoutParams tv_title_info_params = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							tv_title_info_params.addRule(RelativeLayout.BELOW,
									R.id.include1);

							tv_title_info_params.setMargins(10, 10, 10, 0);
							tv_title.setLayoutParams(tv_title_info_params);

						}
						return true;
					}
				});

		String start_date = changeTime(proactive_begtime);
		String end_date = changeTime(proactive_endtime);
		real_time.setText(String.format(getResources().getString(
				R.string.real_time), start_date + "--" + end_date));
		// status "1" and "3" both disable the button and grey it out, and only "3" changes the
		// label. For "2" the label depends on attended, and any other status keeps the layout's
		// default button.
		if (status.equals("1")) {
			btn_join.setEnabled(false);
			btn_join.setBackgroundResource(R.drawable.btn_shape_gray);

		} else if ("2".equals(status)) {
			if (attended.equals("1")) {
				btn_join.setText("已参加");
			} else {
				btn_join.setText("我要参加");
			}

		} else if (status.equals("3")) {
			btn_join.setEnabled(false);
			btn_join.setBackgroundResource(R.drawable.btn_shape_gray);
			btn_join.setText("已结束");
		}
		btn_join.setOnClickListener(this);
	}

	/**
	 * Takes a count of seconds as a decimal string and formats it as date and minute. Input that
	 * is not a number, including null, makes Integer.valueOf throw NumberFormatException.
	 */
	private String changeTime(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		int seconds = Integer.valueOf(time).intValue();
		// Multiplying by 1000L makes the product a long, so large second counts are not truncated
		// the way an int multiply would be; "60" becomes 60000 milliseconds.
		String times = sdr.format(new Date(seconds * 1000L));
		System.out.println(times);
		return times;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join:
			// The button's own label serves as the joined flag; handler sets it after a successful
			// join, so a second tap shows a toast instead of sending another request.
			if ("已参加".equals(btn_join.getText())) {
				AppUtils.showToast(getApplicationContext(),"您已参加，无需重复参加！");
			} else {
				joinActivityInfo();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}

	}

	/**
	 * Created as a field with the no-argument constructor, so it runs on the main thread and may
	 * touch btn_join directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UIHandlerContants.SUCCESS:
				AppUtils.showToast(getApplicationContext(), msg.obj.toString());
				btn_join.setText("已参加");
				// Uses the same action string that ExerciseActivity's receiver filters on, which
				// triggers its reload from page 1.
				Intent intent = new Intent(EXERCISE);
				sendBroadcast(intent);

				break;
			case UIHandlerContants.FAIL:
				AppUtils.showToast(getApplicationContext(), msg.obj.toString());
				break;

			}
		}

	};

	/**
	 * The network call runs off the UI thread; only the message posted through AppUtils.sendResult
	 * brings the outcome back to handler.
	 */
	private void joinActivityInfo() {
		new Thread() {
			@Override
			public void run() {
				JSONObject obj = HttpDao.joinProactive(uid, proactive_id);
				if (ResultUtils.isSuccess(obj)) {
					AppUtils.sendResult(handler, obj, UIHandlerContants.SUCCESS);
				} else {
					AppUtils.sendResult(handler, obj, UIHandlerContants.FAIL);
				}
			}
		}.start();
	}
}
