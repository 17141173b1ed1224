/*
 * Shows the chat screen with two tabs, a message list and an address book, swapped inside one
 * FrameLayout by the radio group. While the message tab is active, the fragment registers a
 * callback for new chat messages. Each incoming list is scanned for group join and quit tips to
 * keep a shared group id-to-name map current, and the message view is refreshed when the top
 * activity's class name contains SuperActivity. The host is expected to call pause and resume,
 * which drop and restore that callback. The header buttons open the code scanner (or login when no
 * user is stored) and the home page.
 */
package com.android.hht.superapp.fragment;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.android.hht.superapp.HomePageActivity;
import com.android.hht.superapp.LoginActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.code.CaptureActivity;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.im.UserInfoManager;
import com.android.hht.superapp.notify.NotifyPacket;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.IMAddressView;
import com.android.hht.superapp.view.IMMsgView;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMMessage;

import java.util.List;
import java.util.Map;

public class MainFragment extends Fragment implements OnClickListener, OnCheckedChangeListener{
	
	/**
	 * Chooses which of the two views showSelectView puts into the container.
	 */
	enum SelectViewType {
		MSG, ADDRESS;
	}
	
	public static final String TAG = "MainFragment";
	/**
	 * Static, so it is shared across instances; procNewMessages and resume read it to decide
	 * whether to touch the message view.
	 */
	public static int currentTab = 1; //当前所在tab页  1：消息，2：通讯录
	private View view = null;
	private Context mContext = null;
	private RadioButton mRbMsg = null;
	private RadioButton mRbAddress = null;
	private FrameLayout mFlContainer = null;
	
	private IMMsgView mIMMsgView = null;
	private IMAddressView mIMAddressView = null;
	
	/**
	 * Only IMcallback acts: a null list is ignored, and the Bundle path does nothing.
	 */
	private CallbackBundle mCallbackBundle = new CallbackBundle() {
		
		@Override
		public void IMcallback(List msg) {
			if (null != msg){
				procNewMessages(msg);
			}
		}
		
		@Override
		public void callback(Bundle result) {

		}
	};
	
	private boolean isTopActivity(){
		
		boolean isTop;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is inspected, and the match is a substring test, so any
        // class name containing SuperActivity counts as on top.
        String cn = am.getRunningTasks(1).get(0).topActivity.getClassName();
        isTop = cn.contains("SuperActivity");
        LogUtils.d(TAG, "is Top Activity:" + isTop);
        
        return isTop;
	}
	
	final boolean procNewMessages(List msgs){
		boolean refresh = false;

		// Every element is cast to TIMMessage, so the list must hold only those.
		for(Object obj:msgs){
			TIMMessage msg = (TIMMessage)obj;
			for (int i = 0; i < msg.getElementCount(); ++i){
                if (msg.getElement(i).getType() == TIMElemType.GroupTips){
                	TIMGroupTipsElem elem = (TIMGroupTipsElem) msg.getElement(i);
                    LogUtils.e(TAG, "new gourp tips:" + elem.getTipsType() + ":" + elem.getGroupName());
                    
                    Map<String,String> mpID2Name = UserInfoManager.getInstance().getGroupID2Name();
                        // The map is keyed by the conversation peer: a join stores the tip's group
                        // name under it, a quit removes the entry, and other tip types leave the
                        // map unchanged.
                        if (TIMGroupTipsType.Join == elem.getTipsType()){
                        	mpID2Name.put(msg.getConversation().getPeer(), elem.getGroupName());
                        }else if (TIMGroupTipsType.Quit == elem.getTipsType()){
                        	mpID2Name.remove(msg.getConversation().getPeer());
                        }
                }
			}
		}
		
		LogUtils.d(TAG, "new messge:" + msgs.size() + ":" + currentTab);
		//消息判断
		if (isTopActivity() && currentTab == 1){
			mIMMsgView.update();
			refresh = true;
		}
		
		return refresh;
	}
	
	/**
	 * 根据类型设置视图
	 * 
	 * @param type
	 */
	private void showSelectView(SelectViewType type) {
		switch (type) {
		case MSG:
			// Clearing the container first keeps only one tab view attached at a time.
			mFlContainer.removeAllViews();
			// Each view is built once and then reused; an existing message view is updated before
			// it is shown again.
			if (null == mIMMsgView) {
				mIMMsgView = new IMMsgView(mContext);
			}else{
				mIMMsgView.update();
			}
			mFlContainer.addView(mIMMsgView.getView());
			if (View.GONE == mFlContainer.getVisibility()) {
				mFlContainer.setVisibility(View.VISIBLE);
			}
			mRbMsg.setTextColor(getResources().getColor(R.color.tab_main_bg));
			mRbAddress.setTextColor(getResources().getColor(R.color.setting_text));
			break;
		case ADDRESS:
			mFlContainer.removeAllViews();
			// This flag is false only for a freshly built address view, so the cursor is shown
			// only when returning to an existing one.
			boolean showCursor = true;
			if (null == mIMAddressView) {
				mIMAddressView = new IMAddressView(mContext);
				showCursor = false;
			}
			
			mFlContainer.addView(mIMAddressView.getView());
			if (View.GONE == mFlContainer.getVisibility()) {
				mFlContainer.setVisibility(View.VISIBLE);
			}
			mRbMsg.setTextColor(getResources().getColor(R.color.setting_text));
			mRbAddress.setTextColor(getResources().getColor(R.color.tab_main_bg));
			if (showCursor){
				mIMAddressView.showCursor();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 为滚动按钮添加点击监听事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.msg_index:
			// Registering here and unregistering on the address tab means new-message callbacks
			// reach this fragment only while the message tab is chosen.
			CallbackUtils.registerCallback(TAG,
					CallbackBundleType.CALLBACK_NEW_CHAT_MSG,
					mCallbackBundle);
			currentTab = 1;
			showSelectView(SelectViewType.MSG);
			break;
		case R.id.address_index:
			CallbackUtils.unRegisterCallback(TAG,
					CallbackBundleType.CALLBACK_NEW_CHAT_MSG);
			currentTab = 2;
			showSelectView(SelectViewType.ADDRESS);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_scan:
			PreferenceStore spUserInfor = new PreferenceStore(getActivity(), "UserInfo");
			final String sid = spUserInfor.getString("user_id","");
			// An empty user_id, which is the default when none is stored, sends the user to login
			// instead of the scanner.
			if (!TextUtils.isEmpty(sid)) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				intent.putExtra("code_tag", 1);
				startActivity(intent);	
			}else{
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.iv_add:
			startActivity(new Intent(getActivity(), HomePageActivity.class));
			break;
		default:
			break;
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main, container, false);
		mContext = getActivity();
		// The message view is shown below without going through onCheckedChanged, so no callback
		// is registered here; that is left to resume or to picking the message tab.
		currentTab=1;
		mRbMsg = (RadioButton) view.findViewById(R.id.msg_index);
		mRbAddress = (RadioButton) view.findViewById(R.id.address_index);
		mFlContainer = (FrameLayout) view.findViewById(R.id.fragment_container);
		
		//初始化菜单按钮点击事件
		Button scanBtn = (Button) view.findViewById(R.id.btn_scan);
		Button addBtn = (Button) view.findViewById(R.id.iv_add);
		scanBtn.setOnClickListener(this);	
		addBtn.setOnClickListener(this);
		
		//初始化消息/通讯录切换事件
		RadioGroup rg=(RadioGroup)view.findViewById(R.id.title_menu);
		rg.setOnCheckedChangeListener(this);
		showSelectView(SelectViewType.MSG);
		return view;
	}

	/**
	 * Drops the new-message callback whatever the tab, so no view updates arrive while paused.
	 */
	public void pause() {
		CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_NEW_CHAT_MSG);
	}
	
	public void resume() {
		// Only the message tab restores the callback; it also clears posted notifications and
		// refreshes the list, which relies on onCreateView having built mIMMsgView.
		if (currentTab == 1){
			NotifyPacket.cancelAll(mContext);
			CallbackUtils.registerCallback(
					TAG,
					CallbackBundleType.CALLBACK_NEW_CHAT_MSG,
					mCallbackBundle);
			mIMMsgView.update();
		}
	}
}
