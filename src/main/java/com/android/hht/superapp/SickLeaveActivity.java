/*
 * Shows leave messages in two tabs: today (type 0) and history (type 1). On each radio change it
 * builds a fresh MyLeaveListView view and swaps it into fl_container. On creation it asks the
 * callback registered as IMMsgView to update unread messages for the leave-message category, and
 * it logs an analytics event. The today list is built first, in initView.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.MyLeaveListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 请假消息界面
 */
public class SickLeaveActivity extends RootActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final int CONFIRM = 1;
	public static final int OKMessage = -1;
	private static final int UNCONFIRM = 0;
	private RadioButton historyBtn;
	private Context mContext;
	private FrameLayout mFlContainer;
	private Button silde;
	private RadioButton todayBtn;
	/**
	 * Indexed by tab type, 0 or 1. Each switch replaces the stored view with a new one, and only
	 * the current one is attached to the container.
	 */
	private View[] mHomeWorkListView = new View[2];
	protected int request_Code = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sick_leave);
		mContext = this;
		initView();
		MobclickAgent.onEvent(this, "check_the_number_of_times", "查看请假次数");
	}

	private void initView() {
		// 通知消息界面更新未读消息
		Bundle bundle = new Bundle();
		// The callback identifies which message category to update by this localized name.
		bundle.putString("name", mContext.getString(R.string.leave_message));
		CallbackUtils.callCallback("IMMsgView", CallbackBundleType.CALLBACK_UNREAD_MSG, bundle);
		((RadioGroup) findViewById(R.id.leave_radio_group)).setOnCheckedChangeListener(this);
		todayBtn = (RadioButton) findViewById(R.id.today_btn);
		historyBtn = (RadioButton) findViewById(R.id.history_btn);
		silde = (Button) findViewById(R.id.leave_back_btn);
		mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
		silde.setOnClickListener(this);
		// The today list is loaded right away, before any radio change.
		showLeaveMessageList(0);
		initViewData();
	}

	private void initViewData() {
		todayBtn.setText(getResources().getString(R.string.today_leave));
		historyBtn.setText(getResources().getString(R.string.history_leave));
		silde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
	}

	/* 0：今天，1：历史 */
	private void showLeaveMessageList(int type) {
		// type must be 0 or 1, or the array index fails. The list view is rebuilt on every switch
		// rather than reused.
		mHomeWorkListView[type] = new MyLeaveListView(mContext, type).getView();
		mFlContainer.removeAllViews();
		mFlContainer.addView(mHomeWorkListView[type]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.today_btn:
			// The text colors swap so the selected tab uses color_checked_text and the other uses
			// color_fe6f00.
			todayBtn.setTextColor(mContext.getResources().getColor(R.color.color_checked_text));
			historyBtn.setTextColor(mContext.getResources().getColor(R.color.color_fe6f00));
			showLeaveMessageList(0);
			break;
		case R.id.history_btn:
			todayBtn.setTextColor(mContext.getResources().getColor(R.color.color_fe6f00));
			historyBtn.setTextColor(mContext.getResources().getColor(R.color.color_checked_text));
			showLeaveMessageList(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leave_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
