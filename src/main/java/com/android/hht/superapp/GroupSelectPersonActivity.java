/*
 * Lets the user pick members of a class and returns the picks to the calling screen. onCreate
 * calls initView, which reads the class ID, the invite count and the already-chosen members from
 * the intent, wires the search box and starts AsyncAccessTask; that task loads members off the UI
 * thread through getMemberList and then binds the full list. The current selection exists only as
 * chip views in mLlPerson, each tagged with a ViewHolder: the callback given to the list adapters
 * adds or removes chips, and tapping a chip removes it and unchecks its member. The confirm text
 * returns the chips as RESULT_OK data, while the left button, back key and dialogConfrim finish
 * with RESULT_CANCELED.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.GroupPhoneSelectPersonListAdapter;
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CharacterParser;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSelectPersonActivity extends RootActivity implements View.OnClickListener,ConfirmListener{
	private static final String TAG = "GroupSelectPersonActivity";
	Context mContext;
	private ImageLoader2 mImageLoader = new ImageLoader2();

	String classID = null;
	int curInvitePersonNum = 0;
	/**
	 * Members the caller already has, taken from the "list" extra; isAdd leaves them out of the
	 * loaded list and calls size() on this list, so the extra must be present before loading
	 * starts.
	 */
	private ArrayList<IMGroupMemberEntity> selectPersonList = null;
	/**
	 * Filled only by getMemberList on the background thread, teachers first and then parents; the
	 * full-list adapter and searchPerson both read it.
	 */
	ArrayList<IMGroupMemberEntity> mIMGroupMemberEntityList = new ArrayList<IMGroupMemberEntity>();						//班级成员列表
	GroupPhoneSelectPersonListAdapter mAdapter = null;
	/**
	 * Adapter for the current search hits, or null when the key is empty or nothing matched; the
	 * chip click handler checks it for null before refreshing.
	 */
	GroupPhoneSelectPersonListAdapter mAdapterResult = null;
	EditText searchEdit = null;
	/**
	 * The delete icon, non-null only while the search box has text; isCheckRight uses its
	 * intrinsic size to hit-test touches.
	 */
	Drawable dRight = null;

	LinearLayout mLlBottom;
	HorizontalScrollView mHsvPerson;
	LinearLayout mLlPerson;
	ListView mLvData;
	ListView mLvResult;
	TextView mTvNum;
	TextView mTvTips;
	TextView editText;
	private static final int MAX_SELECT_NUM = 5 ;

	private void initView(){
		classID = (String) getIntent().getSerializableExtra("classID");
		curInvitePersonNum = getIntent().getIntExtra("invite", 0);		
		selectPersonList = (ArrayList<IMGroupMemberEntity>) getIntent().getSerializableExtra("list");

		Button mButButtonLeft = (Button) findViewById(R.id.buttonLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		editText = (TextView) findViewById(R.id.tvOnlick);
		tvTitle.setText(R.string.im_group_select_title);
		editText.setText(R.string.Btn_ok);		
		mButButtonLeft.setOnClickListener(this);
		// The confirm text starts with no listener and the inactive colour; addAttachmentView
		// enables it when the first chip appears.
		editText.setOnClickListener(null);
		editText.setTextColor(getResources().getColor(R.color.title_tx));
		editText.setVisibility(View.VISIBLE);
		mLlBottom = (LinearLayout) findViewById(R.id.mLlBottom);		
		mHsvPerson = (HorizontalScrollView) findViewById(R.id.mHsvPerson);
		mLlPerson =  (LinearLayout) findViewById(R.id.mLlPerson);
		mLvData  = (ListView) findViewById(R.id.mLvData);
		mTvNum = (TextView) findViewById(R.id.mTvNum);
		mLvResult = (ListView) findViewById(R.id.mLvResult);
		mTvTips = (TextView) findViewById(R.id.mTvTips);
		searchEdit = (EditText)findViewById(R.id.edittext_search_edit);

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String strKey = searchEdit.getText().toString();
				ArrayList<IMGroupMemberEntity> searchList = null;
				// An empty key brings back the full list and drops the result adapter, so a later
				// chip removal does not refresh a stale search list.
				if((TextUtils.isEmpty(strKey)||strKey.length() == 0)){
					searchEdit.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_input_search, 0, 0, 0);
					dRight = null;
					mAdapterResult = null;
					mLvData.setVisibility(View.VISIBLE);
					mLvResult.setVisibility(View.GONE);
					mTvTips.setVisibility(View.GONE);
					if (null != mAdapter) {
						mAdapter.notifyDataSetChanged();
					}			
					AppUtils.hideSoftInput(GroupSelectPersonActivity.this);
				} else {
					searchEdit.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_input_search, 0, R.drawable.ic_del, 0);
					dRight = mContext.getResources().getDrawable(
							R.drawable.ic_del);
					// Each non-empty keystroke runs a new search and builds a new adapter;
					// searchPerson adds the same entity objects held in mIMGroupMemberEntityList,
					// so a check made in the hit list is also set in the full list.
					searchList = searchPerson(strKey);//根据关键字查询人
					if (!(null == searchList || searchList.size() == 0)) {
						// 初始化有查询结果的后的列表
						mAdapterResult = new GroupPhoneSelectPersonListAdapter(
								mContext, callback, searchList,curInvitePersonNum,mLlPerson);
						mLvResult.setAdapter(mAdapterResult);
						mTvTips.setVisibility(View.GONE);
						mLvData.setVisibility(View.GONE);
						mLvResult.setVisibility(View.VISIBLE);
					} else {
						// With no hits, only the tips view stays visible.
						mAdapterResult = null;
						mTvTips.setVisibility(View.VISIBLE);
						mLvData.setVisibility(View.GONE);
						mLvResult.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// //点击删除事件
		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press that goes down on the delete icon is consumed so the EditText does not
				// handle it; lifting on the icon clears the text, and onTextChanged then takes the
				// empty-key branch.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:			
					if (isCheckRight(v, event)) {
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (isCheckRight(v, event)) {
						searchEdit.setText("");
						return true;
					}
					break;
				default:
					break;
				}

				return false;
			}
			
			private boolean isCheckRight(View v, MotionEvent event){
				boolean bRet = false;
				if (null != dRight) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					int right = v.getPaddingRight();
					int bottom = v.getPaddingBottom();
					int widthDsight = dRight.getIntrinsicWidth();
					int heightDsight = dRight.getIntrinsicHeight();
					// The hit box is the icon's intrinsic size in the bottom-right corner, inside
					// the padding. Example: a width of 600, right padding of 20 and an icon 40
					// wide accept x from 540 to 580, and y is checked the same way against height
					// and bottom padding.
					if (x >= v.getWidth() - right - widthDsight && x <= v.getWidth() - right
							&& y >= v.getHeight() - bottom - heightDsight
							&& y <= v.getHeight() - bottom) {
						bRet = true;
					}
				}
				return bRet;
			}
		});	
		
		// The thread-pool executor lets this load run alongside other tasks rather than waiting in
		// the serial AsyncTask queue.
		new AsyncAccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 访问网络、展示界面任务
	 *
	 */
	class AsyncAccessTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			AppUtils.showLoadingDialog(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Cleared first so that a repeated load does not add the same members twice. Without a
			// stored user id the method returns false and leaves the list empty.
			mIMGroupMemberEntityList.clear();			
			PreferenceStore mPreference = new PreferenceStore(mContext,"UserInfo");
			String userId= mPreference.getString("user_id", "");
			
			if(TextUtils.isEmpty(userId)){
				return false;
			}
			
			getMemberList(userId, classID);			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			AppUtils.dismissLoadingDialog();
			// The result flag is ignored. The full-list adapter is built only when members were
			// loaded, so mAdapter stays null otherwise.
			if(!mIMGroupMemberEntityList.isEmpty()){
				mAdapter = new GroupPhoneSelectPersonListAdapter(mContext, callback, mIMGroupMemberEntityList, curInvitePersonNum, mLlPerson);
				mLvData.setAdapter(mAdapter);
			}
		}	
		
	}
	
	/**
	 * Per-chip copy of one member's fields, stored as the chip view's tag. The uid is what the
	 * callback and the chip click handler use to match chips to members, and onClick rebuilds the
	 * returned members from these holders.
	 */
	static class ViewHolder{
		View rootView;
		String avatar;
		String nickname;				//班级别名
		String usertype;
		String realname;
		String imsign;
		String uid;
		ImageView ivPhoto;
		TextView tvName;
		ImageView ivDel;
	}
	
	public interface GroupPersonSelectCallBack{
		public void callback(IMGroupMemberEntity imGroupMemberEntity);
	}
	
	GroupPersonSelectCallBack callback = new GroupPersonSelectCallBack() {
		
		@Override
		public void callback(IMGroupMemberEntity imGroupMemberEntity) {
			// Looks for an existing chip with the same uid. A checked member without a chip gets
			// one, and an unchecked member with a chip loses it, so repeated calls never create
			// duplicate chips. nCount is counted before the removal, so a value of 1 means the
			// last chip was just removed, for example going from 1 chip to 0 hides the bottom bar
			// and disables confirm.
			int nCount = mLlPerson.getChildCount();
			boolean bflag = false;
			int index = -1;
			for (int i = 0; i < nCount; i++) {
				
				ViewHolder mHolder = (ViewHolder) mLlPerson.getChildAt(i).getTag();
				if(mHolder != null && mHolder.uid.equals(imGroupMemberEntity.uid)){
					bflag = true;
					index = i;
					break;
				}
			}
			if(imGroupMemberEntity.bIsCheck){		//选中
				if(!bflag){
					addAttachmentView(imGroupMemberEntity);
				}
			}else{									//未选中
				if(bflag){
					mLlPerson.removeViewAt(index);
					mTvNum.setText(String.format(mContext.getString(R.string.im_group_select_num), mLlPerson.getChildCount()));
					if(1 == nCount){		//删除最后一个选中人则隐藏底部已选择布局。
						mLlBottom.setVisibility(View.GONE);	
						editText.setOnClickListener(null);
						editText.setTextColor(mContext.getResources().getColor(R.color.title_tx));
					}
				}
			}
		}
	};
	
	/**
	 * Inflates one chip, copies the member's fields into its holder, appends it to mLlPerson and
	 * updates the count text; the confirm text becomes clickable and the bottom bar is shown.
	 */
	final void addAttachmentView(final IMGroupMemberEntity imGroupMemberEntity){
		
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.item_data_takephoto_add_person_view, null);
		final ViewHolder mHolder = new ViewHolder();
		mHolder.rootView = rootView;
		mHolder.ivPhoto = (ImageView) rootView.findViewById(R.id.ivAddAttachmentIcon);
		mHolder.tvName = (TextView) rootView.findViewById(R.id.name);
		mHolder.ivDel = (ImageView) rootView.findViewById(R.id.ivAddAttachmentDel);
		mHolder.uid = imGroupMemberEntity.uid;
		mHolder.avatar = imGroupMemberEntity.avatar;
		mHolder.nickname = imGroupMemberEntity.nickname;
		mHolder.realname = imGroupMemberEntity.realname;
		mHolder.imsign = imGroupMemberEntity.imsign;
		mHolder.usertype = imGroupMemberEntity.usertype;
		
		rootView.setTag(mHolder);
		
		// The avatar is loaded only when a URL is present; otherwise the image view keeps the
		// layout's default.
		if (!TextUtils.isEmpty(mHolder.avatar)) {
			mImageLoader.display(mHolder.avatar, mHolder.ivPhoto, mContext, 102);
		}
		mHolder.tvName.setText(mHolder.nickname);
		mLlPerson.addView(rootView);
		int nCount = mLlPerson.getChildCount();
		mTvNum.setText(String.format(mContext.getString(R.string.im_group_select_num), nCount));
		editText.setOnClickListener(this);
		editText.setTextColor(getResources().getColor(R.color.title_tx_1));
		if(mLlBottom.getVisibility() == View.GONE){
			mLlBottom.setVisibility(View.VISIBLE);
		}
		// The scroll is posted so that it runs after the new chip has been laid out; scrolling
		// right away would stop short of the new chip.
		mHsvPerson.post(new Runnable() {
			
			@Override
			public void run() {
				mHsvPerson.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// Tapping a chip finds it by holder identity, removes it and clears bIsCheck on the member
		// in the full list with the same uid, then refreshes both adapters so the list rows show
		// the change.
		mHolder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nCount = mLlPerson.getChildCount();
				for(int i = 0; i < nCount; i++){      //查找view
					ViewHolder holder = (ViewHolder) mLlPerson.getChildAt(i).getTag();
					if(holder != null && holder == mHolder){
						mLlPerson.removeViewAt(i);
						mTvNum.setText(String.format(mContext.getString(R.string.im_group_select_num), mLlPerson.getChildCount()));
						if(1 == nCount){      //如果view只有一个了,那么自身也要隐藏掉
							mLlBottom.setVisibility(View.GONE);	
							editText.setOnClickListener(null);
							editText.setTextColor(mContext.getResources().getColor(R.color.title_tx));
						}
						int tmpIndex = 0;
						for(; tmpIndex < mIMGroupMemberEntityList.size(); tmpIndex++) {
							if(holder.uid.equals(mIMGroupMemberEntityList.get(tmpIndex).uid)){
								mIMGroupMemberEntityList.get(tmpIndex).bIsCheck = false;
								mAdapter.notifyDataSetChanged();
								if (null != mAdapterResult) {
									mAdapterResult.notifyDataSetChanged();
								}
								break;
							}
						}
						break;
					}
				}
			}
		});			
	}
	
	/**
	 * Runs on the background thread and calls HttpDao synchronously. A class_role of "0" or "1"
	 * becomes usertype "1" (teacher), "3" becomes usertype "3" (parent), and any other role is
	 * dropped; members rejected by isAdd are skipped as well. Any exception, including a null
	 * response, is caught, and only whatever was already added to mIMGroupMemberEntityList is
	 * kept.
	 */
	final void getMemberList(String userid,String classid){
		ArrayList<IMGroupMemberEntity> alParents = new ArrayList<IMGroupMemberEntity>();
		ArrayList<IMGroupMemberEntity> alTeachers = new ArrayList<IMGroupMemberEntity>();
		
		try {
			JSONObject jsonObj = HttpDao.getActiveusersbyclass(userid, classid);
			boolean success = jsonObj.optBoolean("success");
			if(Boolean.valueOf(success)){
				JSONArray jsonArr = jsonObj.optJSONArray("data");
				if(null != jsonArr){
					for(int i = 0; i < jsonArr.length(); i++){
						JSONObject item = jsonArr.optJSONObject(i);
						if(null != item){
							IMGroupMemberEntity imGroupMemberEntity = new IMGroupMemberEntity();
							imGroupMemberEntity.realname = item.optString("parentname");
							imGroupMemberEntity.nickname = item.optString("class_nick");
							imGroupMemberEntity.imsign = item.optString("imsign");
							imGroupMemberEntity.uid = item.optString("parent_uid");
							try{
								imGroupMemberEntity.avatar = item.optString("avatar");
							}catch(Exception e){
								e.printStackTrace();
								imGroupMemberEntity.avatar = null;
							}
							String class_role = item.optString("class_role");
							boolean bAdd = isAdd(imGroupMemberEntity.uid);
							if(bAdd){
								if ("0".equals(class_role)||"1".equals(class_role)) {
									imGroupMemberEntity.usertype = "1";
									alTeachers.add(imGroupMemberEntity);
								} else if ("3".equals(class_role)) {
									imGroupMemberEntity.usertype = "3";
									alParents.add(imGroupMemberEntity);
								}
								
							}
						}
					}
					
					// Each group is sorted on its own, so teachers always come before parents
					// whatever their names.
					if (alTeachers.size() >= 2) {
						Collections.sort(alTeachers, new UsernameComparator());
					}
					
					if(alParents.size() >= 2){
						Collections.sort(alParents, new UsernameComparator());
					}
					mIMGroupMemberEntityList.addAll(alTeachers);
					// A parent whose uid matches a teacher is skipped, so someone who holds both
					// roles appears once, as a teacher.
					for (int i = 0; i < alParents.size(); i++) {
						boolean bRepeat = false;
						for (int j = 0; j < alTeachers.size(); j++) {
							if (alParents.get(i).uid.equals(alTeachers.get(j).uid)) {
								bRepeat = true;
								break;
							}
						}
						if (!bRepeat) {
							mIMGroupMemberEntityList.add(alParents.get(i));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false for the logged-in user's own id and for any uid already in selectPersonList;
	 * the stored user id is read again on each call.
	 */
	private boolean isAdd(String uid) {// 判断记录是否添加
		PreferenceStore mPreference = new PreferenceStore(mContext, "UserInfo");
		String lid = mPreference.getString("user_id", "");
		if (!uid.equals(lid)) {
			int nSize = selectPersonList.size();			
			for (int i = 0; i < nSize; i++) {
				if (selectPersonList.get(i).uid.equals(uid)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Matching is a case-sensitive substring test on nickname, and also on realname for parents
	 * (usertype "3"). Example: the key "an" matches a teacher whose realname contains "an" only if
	 * the nickname does too. Returns null for an empty key and an empty list when nothing matches.
	 */
	final ArrayList<IMGroupMemberEntity> searchPerson(String key){//查询主体  根据KEYS查询
		ArrayList<IMGroupMemberEntity> searchList = null;
		if(TextUtils.isEmpty(key)){
			searchList = null;
		}else{
			searchList = new ArrayList<IMGroupMemberEntity>();
			if(mIMGroupMemberEntityList != null){
				ArrayList<IMGroupMemberEntity> classMembers = mIMGroupMemberEntityList;
				IMGroupMemberEntity classMember = null;
				for (int i = 0, size = classMembers.size(); i < size; i++) {
					classMember = classMembers.get(i);
					if (!TextUtils.isEmpty(classMember.nickname) && classMember.nickname.contains(key)) {						
						searchList.add(classMember);
					}else if ("3".equals(classMember.usertype) && !TextUtils.isEmpty(classMember.realname)&& classMember.realname.contains(key)) {						
						searchList.add(classMember);						
					}
				}
			}		
		}
		return searchList;
	}
	
	
	/**
	 * Orders members by CharacterParser.getSelling of their nicknames, ignoring case. Any
	 * exception makes the pair compare as equal (0).
	 */
	static class UsernameComparator implements Comparator<IMGroupMemberEntity> {
		public int compare(IMGroupMemberEntity classMember,
				IMGroupMemberEntity classMember2) {
			int nRet = 0;
			try {
				nRet = CharacterParser.getInstance()
						.getSelling(classMember.nickname)
						.compareToIgnoreCase(
								CharacterParser.getInstance().getSelling(
										classMember2.nickname));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nRet;
		}

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_select_person);
		// mContext must be set before initView, because the listeners and the load task use it.
		mContext = this;
		initView();
	}

	@Override
	public void dialogConfrim() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Back is routed through the left button, so it also hides the keyboard and finishes with
	 * RESULT_CANCELED and no data.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//拦截返回键按下事件，按左侧返回按钮处理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				((Button)findViewById(R.id.buttonLeft)).performClick();
	            return true;
	     } 
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Returns the chip uids in the order they appear on screen, or an empty list when there are no
	 * chips or the row view is absent.
	 */
	public ArrayList<String> getSelectPersonUidList(){
		ArrayList<String> uidList = new ArrayList<String>();
		if(mLlPerson != null){
			int nCount = mLlPerson.getChildCount();
			ViewHolder holder = null;
			for(int i = 0; i < nCount; i++){
				 holder = (ViewHolder) mLlPerson.getChildAt(i).getTag();
				 if(holder != null){
					 uidList.add(holder.uid);
				 }
			}	
			return uidList;	
		}else{
			return uidList;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLeft:
			// Hides the keyboard before finishing and returns RESULT_CANCELED with no result data.
			AppUtils.hideSoftInput(GroupSelectPersonActivity.this);
			setResult(RESULT_CANCELED);		
			finish();
			break;
		case R.id.tvOnlick:
			// Builds new entities from the chip holders in chip order, so the result holds only
			// the copied fields and not bIsCheck; the local list hides the field of the same name.
			int nCount = mLlPerson.getChildCount();
			ArrayList<IMGroupMemberEntity> selectPersonList = new ArrayList<IMGroupMemberEntity>();
			for(int i = 0; i < nCount; i++){			
				ViewHolder holder = (ViewHolder) mLlPerson.getChildAt(i).getTag();
				if(holder != null){
					IMGroupMemberEntity classMember = new IMGroupMemberEntity();
					classMember.uid = holder.uid;
					classMember.avatar = holder.avatar;
					classMember.nickname = holder.nickname;
					classMember.realname = holder.realname;
					classMember.usertype = holder.usertype;
					classMember.imsign = holder.imsign;
					selectPersonList.add(classMember);
				}
			}
			AppUtils.hideSoftInput(GroupSelectPersonActivity.this);
			Intent data = new Intent();
			// The list is put into the "result" extra as a Serializable list, and the caller reads
			// it back under that key.
			data.putExtra("result", selectPersonList);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	
}
