/*
 * Shows a recent-conversations list that merges fixed system shortcut entries with the newest
 * message of each Tencent IM conversation, and opens the matching screen when a row is tapped.
 * update() reads the stored user id and adds the system entries. An AsyncTask then waits for the
 * IM service before loadRecentContent() asks each conversation for its latest message. Each reply
 * goes through ProcessC2CMsg or ProcessGroupMsg, which replace or insert an entry through
 * sortTimestamp and advance a shared counter in procConversation. The handler then creates or
 * refreshes the adapter, and deleting a row stores a per-user flag in the "msg_list" preferences.
 */
package com.android.hht.superapp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.hht.superapp.CLassVoteActivity;
import com.android.hht.superapp.ChatActivity;
import com.android.hht.superapp.ClassNoticeActivity;
import com.android.hht.superapp.HomeWorkNewActivity;
import com.android.hht.superapp.LoginActivity;
import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.RemoteClassroomActivity;
import com.android.hht.superapp.SickLeaveActivity;
import com.android.hht.superapp.adapter.IMMsgAdapter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.IMMsgEntity;
import com.android.hht.superapp.im.UserInfo;
import com.android.hht.superapp.im.UserInfoManager;
import com.android.hht.superapp.service.IMService;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends View, but its visible UI is a separately inflated layout that getView() returns. The
 * constructor registers the unread-message callback and the broadcast receiver, and
 * unregisterBroadcastReceiver removes both.
 */
public class IMMsgView extends View {

	public static final String TAG = "IMMsgView";
	Context mContext = null;
	private View mView = null;
	SwipeMenuListView mLvData = null;
	IMMsgAdapter mAdapter = null;
	/**
	 * Backing list passed to the adapter when the handler first creates it. It is changed by IM
	 * callbacks, by deleteMsg and by the receiver, then shown when the handler calls
	 * notifyDataSetChanged.
	 */
	ArrayList<IMMsgEntity> mIMMsgEntityList = new ArrayList<IMMsgEntity>();
    /**
     * Empty until update() reads it from the "UserInfo" preferences. While it is empty, taps open
     * the login screen and the background wait ends at once. It also prefixes every "msg_list"
     * flag key.
     */
    String myUid = "";
    
    /**
     * The receiver filters on these four action strings, but onReceive acts only on EXIT_CLASS,
     * USER_LOGIN and USER_OUT.
     */
    private static final String ACTION_ADD_CLASS = "add_class";
    private static final String EXIT_CLASS = "exit_class";
	private static final String USER_LOGIN = "user_login";
	private static final String USER_OUT = "user_out";
	
	/**
	 * Number of conversation replies finished since the last update(); procConversation compares
	 * it with the number of requests made.
	 */
	private long count = 0;

	public IMMsgView(Context context) {
		super(context);
		mContext = context;
		// Registered under TAG so that unregisterBroadcastReceiver can remove the same callback.
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_UNREAD_MSG,
				mCallbackBundle);
		// Inflated with no parent, so whoever calls getView() must attach the result to a
		// container.
		mView = LayoutInflater.from(mContext).inflate(
				 R.layout.view_im_msg, null);

		mLvData = (SwipeMenuListView) mView.findViewById(R.id.lv_recent_contacts);
		mLvData.setFocusable(false);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// The only menu item, so it always arrives as index 0 in onMenuItemClick.
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x33,
						0x34)));
				deleteItem.setWidth(dp2px(60));
				deleteItem.setTitle(mContext.getString(R.string.remove));
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(16);
				menu.addMenuItem(deleteItem);
			}
		};

		mLvData.setOnSwipeListener(new OnSwipeListener() {
			@Override
			public void onSwipeStart(LinearLayout menuView, int position) {
				// Recolors the menu as a swipe starts: group chats and ordinary contacts get the
				// delete color, while contacts named like a system feature and non-IM entries keep
				// the neutral color. These are the same rows that onMenuItemClick leaves in place.
				int deleteColor = Color.rgb(0xFF, 0x33, 0x34);
				int defaultColor = Color.rgb(0xEE, 0xEE, 0xEE);
				
				if (mIMMsgEntityList.get(position).getIsIMMsg() == true) {
					if (mIMMsgEntityList.get(position).getIsGroupMsg() == false) { 
						String name = AppUtils.parseNickname(mIMMsgEntityList.get(position).getName());
						// system entries keep the default color, ordinary contacts get the delete color
						if (!((name != null && name.contains(mContext.getString(R.string.homework))) 
								|| (name != null && name.contains(mContext.getString(R.string.myclass)))
								|| (name != null && name.contains(mContext.getString(R.string.online_service)))
								|| (name != null && name.contains(mContext.getString(R.string.leaveclasstest)))
								|| (name != null && name.contains(mContext.getString(R.string.remote_classroom)))
								|| (name != null && name.contains(mContext.getString(R.string.classvote))))) {
							defaultColor = deleteColor;
						}
					} else {
						defaultColor = deleteColor;
					}
				}
				
				// Every child of the menu is painted, so any item added in the creator takes the
				// same color.
				if (menuView != null) {
					int mSize = menuView.getChildCount();
					for (int i = 0; i < mSize; i++) {
						View mItem = menuView.getChildAt(i);
						if (mItem != null) {
							mItem.setBackgroundDrawable(new ColorDrawable(
									defaultColor));
						}
					}
				}
			}

			@Override
			public void onSwipeEnd(LinearLayout menuView, int position) {

			}

		});

		// set creator
		mLvData.setMenuCreator(creator);

		// listener item click event
		mLvData.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Only IM entries are deleted. A row is removed only after the IM SDK reports the
				// conversation deleted; when it does not, the row stays and a toast is shown.
				switch (index) {

				case 0:
					if (mIMMsgEntityList.get(position).getIsIMMsg() == true) {
						if (mIMMsgEntityList.get(position).getIsGroupMsg() == true) {
							// Group entries store the group ID as their name, so that ID is the
							// peer the group conversation is deleted by.
							if (TIMManager.getInstance().deleteConversation(
									TIMConversationType.Group,
									mIMMsgEntityList.get(position).getName())) {
								deleteMsg(position);
							} else {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.delete_user_fail),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							String name = AppUtils.parseNickname(mIMMsgEntityList.get(position).getName());
							// Contacts whose parsed nickname contains one of the six system labels
							// cannot be deleted; the empty branch leaves them untouched.
							if ((name != null
									&& name.contains(mContext
											.getString(R.string.homework)))
									|| (name != null
											&& name.contains(mContext
													.getString(R.string.myclass)))
									|| (name != null
											&& name.contains(mContext
													.getString(R.string.online_service)))
									|| (name != null
											&& name.contains(mContext
													.getString(R.string.leaveclasstest)))
									|| (name != null
											&& name.contains(mContext
													.getString(R.string.remote_classroom)))
									|| (name != null
											&& name.contains(mContext
													.getString(R.string.classvote)))) {
							} else {
								// One-to-one entries are deleted by the full stored peer name, not
								// by the parsed nickname.
								if (TIMManager.getInstance().deleteConversation(
										TIMConversationType.C2C,
										mIMMsgEntityList.get(position).getName())) {
									deleteMsg(position);

								} else {
									Toast.makeText(
											mContext,
											mContext.getString(R.string.delete_user_fail),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		});

		mLvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With no stored user id, every tap opens the login screen instead of a
				// conversation.
				if (TextUtils.isEmpty(myUid)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					final int pos = (int) id;
					IMMsgEntity entity = (IMMsgEntity) mAdapter.getItem(pos);
					
					// IM entries are routed by name. The five label checks run in this order and
					// the first match wins, so a name containing two labels opens the earlier
					// screen. Any other name, including the online-service label, opens
					// ChatActivity.
					if (entity.getIsIMMsg() == true) {
						if (entity.getName().contains(mContext.getString(R.string.homework))) {
							Intent mainWork = new Intent(mContext, HomeWorkNewActivity.class);
							mContext.startActivity(mainWork);
						} else if (entity.getName().contains(mContext.getString(R.string.myclass))) {
							Intent mainWork = new Intent(mContext, ClassNoticeActivity.class);
							mContext.startActivity(mainWork);
						} else if (entity.getName().contains(mContext.getString(R.string.leaveclasstest))) {
							Intent signClass = new Intent(mContext, SickLeaveActivity.class);
							mContext.startActivity(signClass);
						} else if (entity.getName().contains(mContext.getString(R.string.remote_classroom))) {
							Intent remoteclassroom = new Intent(mContext, RemoteClassroomActivity.class);
							mContext.startActivity(remoteclassroom);
						} else if (entity.getName().contains(mContext.getString(R.string.classvote))) {
							Intent voteActivity = new Intent(mContext,CLassVoteActivity.class);
							mContext.startActivity(voteActivity);
						} else {
							Intent intent = new Intent(mContext, ChatActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP reuses a ChatActivity already in the task
							// and closes the activities above it, instead of stacking a new chat.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
							if (entity.getIsGroupMsg() == true) {
								String groupID = entity.getName();
								String groupName = entity.getNick();
								intent.putExtra("chatType", 1);
								intent.putExtra("groupID", groupID);
								// The group nick is split at its first underscore. For "42_Math",
								// classID is "42" and groupName becomes "Math" plus the group-chat
								// suffix. Without an underscore, classID is empty and the whole
								// nick gets the suffix.
								if (groupName.contains("_")) {
									int spiltNickName = groupName.indexOf("_");
									String classID = groupName.substring(0, spiltNickName);
									intent.putExtra("classID", classID);
									groupName = groupName.substring(spiltNickName + 1);
									groupName += mContext.getString(R.string.groupchat_postfix);
									intent.putExtra("groupName", groupName);
								} else {
									intent.putExtra("classID", "");
									groupName += mContext.getString(R.string.groupchat_postfix);
									intent.putExtra("groupName", groupName);
								}
			
							} else {
								// The peer name is read as uid_sign_type. For "u1_abc_2", uid is
								// "u1", IMSign is "abc" and usertype is "2". The name must contain
								// at least one underscore, or the first substring throws.
								String name = entity.getName();
								int spiltNickName1 = name.indexOf("_");
								int lastspiltNickName = name.lastIndexOf("_");
								String uid = name.substring(0, spiltNickName1);
			
								String IMSign = name.substring(spiltNickName1 + 1,
										Math.max(spiltNickName1 + 1, lastspiltNickName));
								String usertype = name.substring(lastspiltNickName + 1);
			
								intent.putExtra("chatType", 0);
								intent.putExtra("uid", uid);
								// The display name comes from the application-wide nickname lookup
								// on the full peer name, not from the entity's nick.
								String nickname =  MyApplication.getInstance().getAllNickname(name);
								intent.putExtra("userName", nickname);
								intent.putExtra("url", entity.getUrl());
								intent.putExtra("usertype", usertype);
								intent.putExtra("IMSign", IMSign);
							}
							mContext.startActivity(intent);
						}
						
					} else {
					
						// Non-IM entries come from showSystemData, which sets msgType 1 to 5; IM
						// entries carry 6 and never reach this switch.
						switch (entity.msgType) {
						case 0:
							// 小助手——作业管理
							Intent mainWork = new Intent(mContext, HomeWorkNewActivity.class); 
							mContext.startActivity(mainWork);
							break;
						case 1:
							// 小助手——班级公告
							Intent classnotice = new Intent(mContext,ClassNoticeActivity.class);
							mContext.startActivity(classnotice);
							break;
						case 2:

							Intent intent = new Intent(mContext,ChatActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The service account string is split by AppUtils into uid, nickname
							// and user type, and the nickname is also sent as IMSign.
							String usernickname = AppUtils.getServiceAccount(mContext);
							String uid = AppUtils.parseUid(usernickname);
							String nickname = AppUtils.parseNickname(usernickname);
							String usertype =  AppUtils.parseUserType(usernickname);
							intent.putExtra("chatType", 0);
							intent.putExtra("uid", uid);
							intent.putExtra("userName", nickname);
							intent.putExtra("url",entity.getUrl());
							intent.putExtra("usertype", usertype);
							intent.putExtra("IMSign", nickname);
					
							mContext.startActivity(intent);
							break;

						case 3:
							// 小助手——请假
							Intent clt = new Intent(mContext,SickLeaveActivity.class);
							mContext.startActivity(clt);
							break;

						case 4:
							// 小助手-投票
							Intent voteActivity = new Intent(mContext,CLassVoteActivity.class);
							mContext.startActivity(voteActivity);
							break;
							
						case 5:
							//小助手-远程教室
							Intent remoteclassroom = new Intent(mContext,RemoteClassroomActivity.class);
							mContext.startActivity(remoteclassroom);
							break;
						default:
							break;
						}
					}
				}
			}

		});
		// The receiver stays registered on mContext until unregisterBroadcastReceiver is called
		// with that same context.
		registerBoradcastReceiver();
	}

	/**
	 * Merges a one-to-one conversation's latest message into the list. It is synchronized on this
	 * view and does not call procConversation; loadRecentContent counts the reply after this
	 * returns. Messages with no peer, or rejected by dispatchMsg, leave the list unchanged.
	 */
	final synchronized void ProcessC2CMsg(TIMMessage msg) {
		TIMConversation conversation = msg.getConversation();
		String sendName = conversation.getPeer();
		if (TextUtils.isEmpty(sendName)) {
			return;
		}
		if (dispatchMsg(msg) == false) {
			return;
		}
		boolean flag = false;
		IMMsgEntity descMsg = new IMMsgEntity();
		descMsg.setIsIMMsg(true);
		descMsg.setMessage(msg);
		descMsg.setName(sendName);
		descMsg.setIsGroupMsg(false);
		// msgType 6 marks IM entries and lies outside the 0 to 5 range that the item-click switch
		// dispatches on.
		descMsg.msgType = 6;
		UserInfoManager manager = UserInfoManager.getInstance();
		// The nick comes from the cached contact list and stays unset for a peer the cache does
		// not know.
		UserInfo info = manager.getContactsList().get(sendName);
		if (info != null) {
			descMsg.setNick(info.getNick());	
		}
		// The unread count is compared below to decide whether an existing entry has changed.
		descMsg.setCount(conversation.getUnreadMessageNum());

		
		LogUtils.d(TAG, "c2c msg:" + sendName + "|unreadNum:" + conversation.getUnreadMessageNum()
				+ "|entitys size:" + this.mIMMsgEntityList.size());
		for (int i = 0; i < this.mIMMsgEntityList.size(); i++) {
			
			// 判断是否本地已经有该联系人的信息
			if (this.mIMMsgEntityList.get(i).getName().equals(sendName)) {
				// 如果消息日期比最近的早,且未读数一样,则直接返回
				if ((this.mIMMsgEntityList.get(i).getMessage().timestamp() >= msg.timestamp())
						&& this.mIMMsgEntityList.get(i).getCount() == descMsg.getCount()) {
				 	flag = true;
				 	break;
				}
				
				this.mIMMsgEntityList.set(i, descMsg);
				sortTimestamp(this.mIMMsgEntityList,i);
				flag = true;
				break;
			} else if (sendName.contains(this.mIMMsgEntityList.get(i).getName())){
				this.mIMMsgEntityList.set(i, descMsg);
				sortTimestamp(this.mIMMsgEntityList,i);
				flag = true;
				break;
			}
		}

		// No existing entry matched, so the entry is appended and then moved to its place by
		// timestamp.
		if (!flag) {
			this.mIMMsgEntityList.add(descMsg);
			sortTimestamp(this.mIMMsgEntityList,this.mIMMsgEntityList.size() - 1);
		}

	}
	
	/**
	 * Group counterpart of ProcessC2CMsg. Every exit path, meaning each early return, each return
	 * inside the callback and the error callback, calls procConversation exactly once. Callers
	 * must therefore not count group replies themselves.
	 */
	final void ProcessGroupMsg(final TIMMessage msg,final long total) {
		final TIMConversation conversation = msg.getConversation();
		String sendName = conversation.getPeer();
		if (TextUtils.isEmpty(sendName)) {
			procConversation(total);
			return;
		}
		
		if (dispatchMsg(msg) == false) {
			procConversation(total);
			return;
		}

		
		// This map is only tested for null here; the nick comes from the freshly fetched group
		// list below.
		final Map<String, String> GroupNick = UserInfoManager.getInstance().getGroupID2Name();
		if (GroupNick == null) {
			procConversation(total);
			return;
		}
		
		LogUtils.d(TAG, "grp msg:" + sendName + ":" + GroupNick.get(sendName) + "|unreadNum:" 
		   + conversation.getUnreadMessageNum()
		   + "|entitys size:" + this.mIMMsgEntityList.size());
		final String publisher = sendName;
		// The group list is fetched again for every group message, so a group missing from the
		// cached map still gets its name.
		// The fetched list then replaces the shared ID-to-name map before the entry is built.
		if (GroupNick != null) {
			LogUtils.d(TAG, "grp recent msg, no name,may be change " + sendName);
	        // The entry is built inside this callback, so the list changes only when the group
	        // list arrives. That can happen after later conversations have already been merged.
	        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List>() {
	            @Override
	            public void onSuccess(List data) {
	            	// A new map replaces the manager's map as a whole, so group IDs missing from
	            	// the fetched list are no longer in it.
	            	Map<String, String> GroupNick = new HashMap<String, String>();
	                List<TIMGroupBaseInfo> list = data;
	                for (TIMGroupBaseInfo info:list) {
	                	GroupNick.put(info.getGroupId(), info.getGroupName());
	                }
	                UserInfoManager.getInstance().setGroupID2Name(GroupNick);
	                
					boolean flag = false;
					IMMsgEntity descMsg = new IMMsgEntity();
					descMsg.setIsIMMsg(true);
					descMsg.setMessage(msg);
					descMsg.setName(publisher);
					descMsg.setIsGroupMsg(true);
					descMsg.msgType = 6;
					// A group missing from the fetched list gets an empty nick, which onItemClick
					// turns into the group-chat suffix alone.
					if (UserInfoManager.getInstance().getGroupID2Name().containsKey(publisher)) {
						descMsg.setNick(UserInfoManager.getInstance().getGroupID2Name().get(publisher));
					} else {
						descMsg.setNick("");
						LogUtils.e(TAG, "can't get group nmae" + publisher);
					}
					descMsg.setCount(conversation.getUnreadMessageNum());
					
					// Matches the same way as ProcessC2CMsg, but returns from inside the loop
					// after counting the reply. As a result, flag is always false when the loop
					// finishes.
					for (int i = 0; i < mIMMsgEntityList.size(); i++) {
						// 判断是否本地已经有该联系人的信息
						if (mIMMsgEntityList.get(i).getName().equals(publisher)) {
						   if ((mIMMsgEntityList.get(i).getMessage().timestamp() >= msg
									.timestamp()) && mIMMsgEntityList.get(i).getCount() == descMsg.getCount()) {
							   	flag = true;
							} else {
					 			mIMMsgEntityList.set(i, descMsg);
					 			sortTimestamp(mIMMsgEntityList,i);
					 			flag = true;
							}
						    procConversation(total);
							return;
						} else if (publisher.contains(mIMMsgEntityList.get(i).getName())) {
							mIMMsgEntityList.set(i, descMsg);
							sortTimestamp(mIMMsgEntityList,i);
							flag = true;  
							procConversation(total);
							return;
						}
					}

					if (!flag) {
						mIMMsgEntityList.add(descMsg);
						sortTimestamp(mIMMsgEntityList,mIMMsgEntityList.size() - 1);
						procConversation(total);
						return;
					}

	            }

	            @Override
	            public void onError(int code, String desc) {
	            	LogUtils.e(TAG, "get gruop list failed: "  + code + " desc");
					procConversation(total);
	            	return;
	            }
	        });  						
		}
	}
	
	/**
	 * Records the deletion in the "msg_list" preferences, then removes the row and refreshes the
	 * adapter. Group entries are keyed by user id plus group ID, and contacts by user id plus
	 * parsed nickname. showSystemData reads keys of the same shape for its entries. In this view
	 * it is called only after the IM conversation was deleted.
	 */
	final void deleteMsg(int pos) {
		IMMsgEntity msgEntity =  mIMMsgEntityList.get(pos);
	    PreferenceStore cache = new PreferenceStore(mContext, "msg_list");
	    if (mIMMsgEntityList.get(pos).getIsGroupMsg() == true) {
	    	cache.putBoolean(myUid + msgEntity.getName(), true);
	    } else {
	    	cache.putBoolean(myUid + AppUtils.parseNickname(msgEntity.getName()), true);
	    }
		cache.commit();
		mIMMsgEntityList.remove(pos);
		mAdapter.notifyDataSetChanged();
	}

	// 检查消息内容，看是否需要分发
	private boolean dispatchMsg(TIMMessage msg) {
		// Only the first element decides. A message with no element 0 is rejected, and a custom
		// element passes only if its payload, decoded as UTF-8, satisfies AppUtils.isDispatchable.
		// Any other element type passes. A decoding or cast failure counts as rejected.
		TIMElem item = msg.getElement(0);

		if (item == null) {
			return false;
		}
		if (TIMElemType.Custom == item.getType()) {
			try {
				TIMCustomElem cel = (TIMCustomElem) item;
				String str = new String(cel.getData(), "UTF-8");
				if (AppUtils.isDispatchable(str) != true) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts using the screen density and truncates toward zero; for example, 60 dp at density
	 * 1.5 gives 90 px, the width of the delete item.
	 */
	final int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Requests the latest message of up to 500 conversations. Each reply reports to
	 * procConversation, which refreshes the list once replies equal total. The handler message
	 * after the loop first shows whatever the list already holds, such as the system entries.
	 */
	final synchronized void loadRecentContent() {
        final long conversationCount = TIMManager.getInstance().getConversationCount();
        LogUtils.e(TAG, "loadRecentContent begin:" + conversationCount);
       
        // Caps the work at 500. With 1200 conversations, total is 500, so the counter's target
        // equals the number of requests actually made.
        final long total = (conversationCount > 500) ? 500:conversationCount;
        
        for (long i = 0; i < total; ++i) {
        	final TIMConversation conversationByIndex = TIMManager.getInstance().getConversationByIndex(i);
            LogUtils.d(TAG, "loadRecentContent:" + (i));
            
            // fetch the latest message of the conversation
            conversationByIndex.getMessage(1, null, new TIMValueCallBack<List>() {
    			@Override
    			public void onError(int code, String desc) {
    	            LogUtils.e(TAG, "get im msgs failed");
    	            procConversation(total);
    	            return;
    			}

    			@Override
    			public void onSuccess(List objs) {
    				LogUtils.d(TAG, "loadRecentContent: onSuccess");
                    // An empty conversation still counts toward total, so the final refresh is not
                    // held back.
                    if (objs.size() < 1) {
                    	procConversation(total);
                    	return;
                    } 

    				if (conversationByIndex.getType() == TIMConversationType.Group) {
    					// Group replies count themselves once the group-name lookup ends;
    					// one-to-one replies are counted right here.
    					ProcessGroupMsg((TIMMessage)objs.get(0),total);
    				} else {
    					ProcessC2CMsg((TIMMessage)objs.get(0));
    					procConversation(total);
    				}
    			}
            });   
            
        }
	    mHandler.sendEmptyMessage(0);
	}

	
	/**
	 * Fires the refresh only when count equals total exactly. count goes back to zero only in
	 * update().
	 */
	final void procConversation(long total) {
		++count;
		if (count == total) {
			mHandler.sendEmptyMessage(0);
		}
	}
	
	
	/**
	 * Created with the looper of the thread that builds this view, so adapter work runs on that
	 * thread whichever thread the IM callbacks use.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The first what=0 message creates the adapter over mIMMsgEntityList and attaches
				// it; later ones only notify it.
				if (mAdapter == null) {
					mAdapter = new IMMsgAdapter(mContext, mIMMsgEntityList);
					mLvData.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

				break;

			default:
				break;

			}
		}
	};

	/**
	 * Appends up to five fixed entries, for the myclass, online_service, leaveclasstest, classvote
	 * and remote_classroom labels, with msgType 1 to 5. An entry is skipped if the "msg_list" flag
	 * for user id plus its label is set. It is also skipped if any entry whose name contains that
	 * label is already in the list, so repeated update() calls add no duplicates. The entries are
	 * appended, not sorted.
	 */
	private void showSystemData() {

		// Seconds since the epoch; sortTimestamp compares this value with IM message timestamps.
		long now = System.currentTimeMillis() / 1000;
		PreferenceStore cache = new PreferenceStore(mContext, "msg_list");

		boolean flag = false;
		IMMsgEntity deleteEntity = new IMMsgEntity();
		IMMsgEntity onlineService = new IMMsgEntity();
		onlineService.setIsIMMsg(false);
		onlineService.setName(mContext.getString(R.string.myclass));
		onlineService.setMsg(mContext.getString(R.string.classnotice_content));
		onlineService.setTime(now);
		// The drawable resource id, stored as a string, serves as the entry's image reference.
		onlineService.setUrl(""+ R.drawable.classnotice);
		onlineService.msgType = 1;
		if (!cache.getBoolean(myUid + onlineService.getName(),false)) {
			flag = false;
			for (int i = 0; i < this.mIMMsgEntityList.size(); i++) {
				if (this.mIMMsgEntityList.get(i).getName().contains(mContext.getString(R.string.myclass))) {
					flag = true;
					break;
				} 
			}
			if (!flag) {
				mIMMsgEntityList.add(onlineService);
			}
		}
		
		IMMsgEntity onlinework = new IMMsgEntity();
		onlinework.setIsIMMsg(false);
		onlinework.setName(mContext.getString(R.string.online_service));
		onlinework.setMsg(mContext.getString(R.string.online_service_content));
		onlinework.setTime(now);
		onlinework.setUrl(""+ R.drawable.online_service);
		onlinework.msgType = 2;
		if (!cache.getBoolean(myUid + onlinework.getName(), false)) {
			flag = false;
			for (int i = 0; i < this.mIMMsgEntityList.size(); i++) {
				if (this.mIMMsgEntityList.get(i).getName().contains(mContext.getString(R.string.online_service))) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				mIMMsgEntityList.add(onlinework);
			}
		}
		IMMsgEntity leaveClass = new IMMsgEntity();
		leaveClass.setIsIMMsg(false);
		leaveClass.setName(mContext.getString(R.string.leaveclasstest));
		leaveClass.setMsg(mContext.getString(R.string.leaveclasstest_content));
		leaveClass.setTime(now);
		leaveClass.setUrl(""+ R.drawable.attendance);
		leaveClass.msgType = 3;
		if (!cache.getBoolean(myUid + leaveClass.getName(), false)) {
			flag = false;
			for (int i = 0; i < this.mIMMsgEntityList.size(); i++) {
				if (this.mIMMsgEntityList.get(i).getName().contains(mContext.getString(R.string.leaveclasstest))) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				mIMMsgEntityList.add(leaveClass);
			}
		}
		
		IMMsgEntity classVote = new IMMsgEntity();
		classVote.setIsIMMsg(false);
		classVote.setName(mContext.getString(R.string.classvote));
		classVote.setMsg(mContext.getString(R.string.classvote_content));
		classVote.setTime(now);
		classVote.setUrl(""+ R.drawable.class_vote);
		classVote.msgType = 4;
		if (!cache.getBoolean(myUid + classVote.getName(), false)) {
			flag = false;
			for (int i = 0; i < this.mIMMsgEntityList.size(); i++) {
				if (this.mIMMsgEntityList.get(i).getName().contains(mContext.getString(R.string.classvote))) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				mIMMsgEntityList.add(classVote);
			}
		}
		
		IMMsgEntity classroom = new IMMsgEntity();
		classroom.setIsIMMsg(false);
		classroom.setName(mContext.getString(R.string.remote_classroom));
		classroom.setMsg(mContext.getString(R.string.remote_classroom_content));
		classroom.setTime(now);
		classroom.setUrl(""+ R.drawable.remote_classroom);
		classroom.msgType = 5;
		if (!cache.getBoolean(myUid + classroom.getName(), false)) {
			flag = false;
			for (int i = 0; i < this.mIMMsgEntityList.size(); i++) {
				if (this.mIMMsgEntityList.get(i).getName().contains(mContext.getString(R.string.remote_classroom))) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				mIMMsgEntityList.add(classroom);
			}
		}
	}

	/**
	 * Removes the entry at sortPos and reinserts it before the first entry whose time is not later
	 * than its own, or at the end if every entry is later. IM entries use their message timestamp
	 * and the others their set time. For times [50, 30, 10] and a moved entry with 30, it lands at
	 * index 1, ahead of the equal one. Descending order is kept only if the rest of the list is
	 * already descending.
	 */
	final void sortTimestamp(ArrayList<IMMsgEntity> IMMsgEntitys,int sortPos) {
		IMMsgEntity msgEntity = IMMsgEntitys.get(sortPos);
		IMMsgEntitys.remove(sortPos);		
		
		int pos = IMMsgEntitys.size();
		long time1 = 0;
		long time2 = 0;
		for (int j = 0; j < IMMsgEntitys.size(); j++) {
			if (msgEntity.getIsIMMsg()) {
				time1 = msgEntity.getMessage().timestamp();
			} else {
				time1 = msgEntity.getTime();
			}
			   
			if (IMMsgEntitys.get(j).getIsIMMsg()) {
				time2 = IMMsgEntitys.get(j).getMessage().timestamp();
			} else {
				time2 = IMMsgEntitys.get(j).getTime();					
			}		
			if (time1 >= time2) {
				pos = j;
				break;
			}
		}			
		IMMsgEntitys.add(pos, msgEntity);
	}

	public View getView() {
		return mView;
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(EXIT_CLASS);
		myIntentFilter.addAction(ACTION_ADD_CLASS);
		myIntentFilter.addAction(USER_OUT);
		myIntentFilter.addAction(USER_LOGIN);
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/** Undoes the constructor's receiver and unread-message callback; the owning screen calls it at destroy. */
	public void unregisterBroadcastReceiver() {
		mContext.unregisterReceiver(mBroadcastReceiver);
		CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_UNREAD_MSG);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Login, logout and leaving a class clear the list and reload it, so update() reads
			// the current user id again.
			if (USER_LOGIN.equals(action) || USER_OUT.equals(action)
					|| EXIT_CLASS.equals(action)) {
				mIMMsgEntityList.clear();
				update();

			}  
		}

	};

	private CallbackBundle mCallbackBundle = new CallbackBundle() {

		@Override
        public void IMcallback(List objs) {

        }
		@Override
		public void callback(Bundle bundle) {

			// Looks for the first IM entry whose name contains the bundle's "name" and marks its
			// one-to-one conversation read up to the stored message. A non-IM match does not stop
			// the scan.
			if (bundle != null) {
				String name = bundle.getString("name");
				for (int i = 0; i < mIMMsgEntityList.size(); i++) {
					IMMsgEntity entity = mIMMsgEntityList.get(i);
					if (entity.getName().contains(name)) {
						if (entity.getIsIMMsg() == true) {
							TIMConversation conversation_entity = TIMManager
									.getInstance().getConversation(
											TIMConversationType.C2C,
											entity.getName());
							// 设置消息为已读
							conversation_entity.setReadMessage(entity
									.getMessage());
							break;
						}
					}
				}
			}
		}
	};
	
	/**
	 * Resets the reply counter and rereads the user id before anything else, because
	 * showSystemData keys its flags by that id. The list is not cleared here; the receiver clears
	 * it before calling update().
	 */
	public void update() {
		count = 0;
		PreferenceStore cache = new PreferenceStore(mContext, "UserInfo");
	    myUid = cache.getString("user_id", "");
		showSystemData();		
		GetConversationListAsyncTask task = new GetConversationListAsyncTask();
		// THREAD_POOL_EXECUTOR runs the wait alongside other AsyncTasks instead of queuing it
		// behind them on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
    class GetConversationListAsyncTask extends AsyncTask<Void, Void, Boolean> {
    	
    	@Override
    	protected Boolean doInBackground(Void... params) {
    		// Waits on the background thread, at most 30 s, until no user is stored or IMService
    		// reports success; then onPostExecute loads conversations on the UI thread.
    		for (int i = 0; i < 300; i++) {
    			if (TextUtils.isEmpty(myUid)) {
    				break;
    			}
    			IMService service = IMService.getInstance();
                if (service != null) {
                	if (service.isSuccess() == true) {
                		break;
                	}
                }
                try {
                	Thread.sleep(100);
                } catch (InterruptedException e) {
                	break;
                }
    		}
    		// The result is always true and is not used, so loading starts even when the wait
    		// times out after 300 tries of 100 ms.
    		return true;
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
    		super.onPostExecute(result);
    	    // Runs on the main thread, so the conversation requests and the first handler message
    	    // start from there.
    	    loadRecentContent();	 
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    }
}
