/*
 * Hosts a two-tab screen that swaps one FrameLayout between an IMMsgView (tab 1) and an
 * IMAddressView (tab 2), each built on first use, as the RadioGroup selection changes. New chat
 * messages arrive through mCallbackBundle, which is registered with CallbackUtils while the
 * message tab is showing and the screen is resumed. It hands them to procNewMessages. That method
 * keeps UserInfoManager's group-ID-to-name map in step with join and quit group tips. It then
 * refreshes the message list only when this activity is on top and tab 1 is current. onCreate
 * shows the message view first, and onResume and onDestroy use mIMMsgView without a null check.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.im.UserInfoManager;
import com.android.hht.superapp.notify.NotifyPacket;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.IMAddressView;
import com.android.hht.superapp.view.IMMsgView;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Map;

public class ClassMessageActivity extends RootActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public static final String TAG = "ClassMessageActivity";

	private Context mContext = null;

	// Views
	private RadioButton mRbMsg = null;
	private RadioButton mRbAddress = null;
	private FrameLayout mFlContainer = null;

	private IMMsgView mIMMsgView = null;
	private IMAddressView mIMAddressView = null;

	/**
	 * 1 means the message tab and 2 the address tab; onResume and procNewMessages act only when it
	 * is 1.
	 */
	private int currentTab = 1;

	private CallbackBundle mCallbackBundle = new CallbackBundle() {

		@Override
		public void IMcallback(List msgs) {

			// A null list is dropped here because procNewMessages iterates msgs directly.
			if (msgs == null)
				return;

			procNewMessages(msgs);
		}

		@Override
		public void callback(Bundle bundle) {

		}
	};
	// Define the IM - Message Listener
	private TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List msgs) {

			return procNewMessages(msgs);
		}
	};

	/**
	 * Returns true only when the message view was refreshed; the group-tip bookkeeping above runs
	 * whatever the result.
	 */
	final boolean procNewMessages(List<TIMMessage> msgs) {

		boolean bResult = false;

		// Check the group tips message
		for (TIMMessage msg : msgs) {
			for (int i = 0; i < msg.getElementCount(); i++) {
				TIMElem elem = msg.getElement(i);
				// Only group tips elements change state; every other element type is skipped.
				if (elem.getType() == TIMElemType.GroupTips) {
					TIMGroupTipsElem groupTips = (TIMGroupTipsElem) elem;
					LogUtils.e(TAG, "new gourp tips:"
							+ groupTips.getTipsType() + ":"
							+ groupTips.getGroupName());

					// 获取Group2Name Map
					Map group2NameMap = UserInfoManager
							.getInstance().getGroupID2Name();
					// The map key is the conversation peer: a Join tip maps it to the tip's group
					// name, a Quit tip removes it, and other tip types leave the map unchanged.
					if (groupTips.getTipsType() == TIMGroupTipsType.Join) {
						group2NameMap.put(msg.getConversation().getPeer(),
								groupTips.getGroupName());
					} else if (groupTips.getTipsType() == TIMGroupTipsType.Quit) {
						group2NameMap.remove(msg.getConversation().getPeer());
					}
				}
			}
		}

		LogUtils.d(TAG, "new messge:" + msgs.size() + ":" + currentTab);
		// The list is redrawn only while it is visible; onResume refreshes it again when the
		// screen comes back.
		if (isTopActivity() && currentTab == 1) {
			mIMMsgView.update();
			bResult = true;
		}

		return bResult;
	}

	private boolean isTopActivity() {

		String cmdName = "ClassMessageActivity";
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the top activity of the single most recent task and matches its class name by
		// substring, so any class name containing the literal counts as this screen.
		String cmpNameTemp = (manager.getRunningTasks(1)).get(0).topActivity
				.getClassName();

		boolean bRes;
		if (cmpNameTemp.contains(cmdName)) {
			bRes = true;
		} else {
			bRes = false;
		}
		LogUtils.d(TAG, "is Top Activity:" + bRes);
		return bRes;
	}

	static private enum SelectViewType {
		MSG, ADDRESS
	}

	private void showSelectView(SelectViewType type) {

		switch (type) {
		case MSG:
			// The container holds one child at a time, so it is cleared before either view is
			// added.
			mFlContainer.removeAllViews();
			if (mIMMsgView == null) {
				mIMMsgView = new IMMsgView(mContext);
			} else {
				mIMMsgView.update();
			}
			mFlContainer.addView(mIMMsgView.getView());
			if (View.GONE == mFlContainer.getVisibility()) {
				mFlContainer.setVisibility(View.VISIBLE);
			}

			mRbMsg.setTextColor(getResources().getColor(R.color.middle_yellow));
			mRbAddress.setTextColor(getResources().getColor(
					R.color.font_grey_sub3));
			break;
		case ADDRESS:
			mFlContainer.removeAllViews();
			if (mIMAddressView == null) {
				mIMAddressView = new IMAddressView(mContext);
			}
			mFlContainer.addView(mIMAddressView.getView());
			if (View.GONE == mFlContainer.getVisibility()) {
				mFlContainer.setVisibility(View.VISIBLE);
			}

			mRbMsg.setTextColor(getResources()
					.getColor(R.color.font_grey_sub3));
			mRbAddress.setTextColor(getResources().getColor(
					R.color.middle_yellow));
			break;
		}
	}

	/**
	 * 请注意这个第二个参数int checkedId和 RadioButton实例的getId方法返回的数据类型是一致的。
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_msg: {
			// Registration follows the tab: new-message callbacks are wanted only while the
			// message list is visible, and switching to the address tab unregisters them.
			CallbackUtils.registerCallback(TAG,
					CallbackBundleType.CALLBACK_NEW_CHAT_MSG, mCallbackBundle);
			currentTab = 1;
			showSelectView(SelectViewType.MSG);
		}
			break;
		case R.id.rb_address: {
			CallbackUtils.unRegisterCallback(TAG,
					CallbackBundleType.CALLBACK_NEW_CHAT_MSG);
			currentTab = 2;
			showSelectView(SelectViewType.ADDRESS);
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_class_message);

		mContext = this;

		// Define the Views
		mRbMsg = (RadioButton) findViewById(R.id.rb_msg);
		mRbAddress = (RadioButton) findViewById(R.id.rb_address);
		mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
		// Go back
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_selector);
		radioGroup.setOnCheckedChangeListener(this);

		// default show the message view
		showSelectView(SelectViewType.MSG);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// mIMMsgView is non-null here because onCreate builds it through showSelectView(MSG).
		mIMMsgView.unregisterBroadcastReceiver();
	}

	@Override
	public void onPause() {

		super.onPause();
		// Pairs with the registration in onResume so no new-message callbacks reach a paused
		// screen.
		CallbackUtils.unRegisterCallback(TAG,
				CallbackBundleType.CALLBACK_NEW_CHAT_MSG); // 暂停
	}

	@Override
	public void onResume() {

		super.onResume();

		// Notifications are cleared and the list refreshed only when returning to the message tab;
		// on the address tab the callback stays unregistered.
		if (currentTab == 1) {
			NotifyPacket.cancelAll(mContext);
			CallbackUtils.registerCallback(TAG,
					CallbackBundleType.CALLBACK_NEW_CHAT_MSG, mCallbackBundle);
			mIMMsgView.update();
		}
	}

}
