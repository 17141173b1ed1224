/*
 * Shows a teacher's published homework list, filtered by class, with pull-to-refresh and paging.
 * In onCreate, if the network is up, GetClassInfokAsyncAccessTask loads the teacher's classes;
 * only its onPostExecute starts the first ReqeustAsyncTask, because the homework request needs the
 * class id at curClassIndex. Refresh, class selection, a RESULT_OK return from another screen and
 * the session flag "isRefreshHomeWorkList" all reset page to 1, clear mWorkInfoEntityList and call
 * executTask again. Each finished request appends its rows to that shared list, builds the adapter
 * if none exists and turns paging on or off.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.ClassListAdpter;
import com.android.hht.superapp.adapter.ClassListAdpter.OnClassClickListener;
import com.android.hht.superapp.adapter.HomeWorkNewAdapter;
import com.android.hht.superapp.asynctask.JumpExamActivityTask;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.ExamInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的作业Activity
 *
 */
public class HomeWorkNewActivity extends RootActivity implements View.OnClickListener,OnClassClickListener{
	Context mContext;
	
	PopupWindow moreWindow;
	ListView classListView;
	ClassListAdpter classAdapter;
	
	String teacherId;
	
	TextView titleText;
	ImageView selectImage;
	RelativeLayout rlTitle;
	TextView editText;
	private RelativeLayout rlPublicTitle;

	LinearLayout mLLTips;
	SuperPullRefreshListView workList;

	HomeWorkNewAdapter mAdapter;
	
	/**
	 * Index into mClassInfoList; when more than one class is loaded, 0 is the prepended "all"
	 * entry, whose class id is empty.
	 */
	int curClassIndex = 0;
	/**
	 * Intent extra "type": 0 opens the plain editor from the add buttons, 56 switches to question
	 * homework, and the value is also sent with every list request.
	 */
	int type = 0;
	private final static int REQUEST_CODE = 10;
	private static final String TAG = "HomeWorkNewActivity";

	
	//请求页数
	int page = 1;
	//作业列表
	ArrayList<WorkInfoEntity> mWorkInfoEntityList = new ArrayList<WorkInfoEntity>();
	//班级列表
	ArrayList<ClassInfo> mClassInfoList = new ArrayList<ClassInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_list_view);
		
		//初始化数据
		type = getIntent().getIntExtra("type", 0);
		
		//未读消息回调
		Bundle callbackData = new Bundle();
		callbackData.putString("name",getString(R.string.function_homework));
		CallbackUtils.callCallback("IMMsgView",CallbackBundleType.CALLBACK_UNREAD_MSG, callbackData);

		mContext=this;
		
		//获取提前保存好的老师id
		final PreferenceStore storeLogin = new PreferenceStore(this, "UserInfo");
		// May be null if no user id was saved; it is passed unchanged to HttpDao.getHomeWorkList.
		teacherId = storeLogin.getString("user_id", null);
		
		initView();
		// The popup must exist before the class task finishes, because that task's onPostExecute
		// attaches the class adapter to classListView.
		initPopuWindow();
		// a fresh list loads below; onResume must not load it a second time
		Session.getSession().remove("isRefreshHomeWorkList");
		
		//如果网络通了，那么去获取班级信息，在成功获取班级信息后再请求作业列表（onPostExecute()方法）
		if(AppUtils.isNetworkConnected(HomeWorkNewActivity.this)){
			new GetClassInfokAsyncAccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			AppUtils.showToast(HomeWorkNewActivity.this, R.string.network_error_retry);
		}
		
	}

	/**
	 * 执行访问任务，获取作业列表
	 */
	final void executTask() {
		// Each call starts a new task on the thread pool; its rows are appended to
		// mWorkInfoEntityList, so callers clear the list first when they want a fresh first page.
		new ReqeustAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 11 and REQUEST_CODE get the same handling; the list is reloaded only on
		// RESULT_OK, and any other code falls through and does nothing.
		case 11:
		case REQUEST_CODE: {
			if (Activity.RESULT_OK == resultCode) {
				if (null != mAdapter) {
					mAdapter.notifyDataSetInvalidated();
				}
				//加载初识化
				workList.setCanRefresh(true);
				// Load-more stays off until the next result shows a full page of 20 rows.
				workList.setCanLoadMore(false);
				mWorkInfoEntityList.clear();
				page = 1;
				executTask();
			}
			return;
		}
		}
	}
	
	private void initPopuWindow() {
		View popview = LayoutInflater.from(mContext).inflate(R.layout.home_work_select_class_popu_window, null);
        // The popup covers the whole screen and takes focus, so a tap on its empty backdrop hits
        // popview's click listener below.
        moreWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        
        classListView=(ListView) popview.findViewById(R.id.class_choose_list);
		// PopupWindow needs a background drawable so that touches outside it dismiss it.
		moreWindow.setBackgroundDrawable(new BitmapDrawable());
		moreWindow.setFocusable(true); 
		moreWindow.setOutsideTouchable(true); 
	        popview.setOnClickListener(new View.OnClickListener() {
				
	        	@Override
				public void onClick(View v) {
	        		if(moreWindow!=null){
						moreWindow.dismiss();
					}
				}
				
			});
	         moreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						// Every dismissal, whether from a backdrop tap, an outside touch or a
						// class click, resets the arrow to its collapsed image.
						selectImage.setImageResource(R.drawable.down_select);
					}
				});
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 公共标题布局
		rlPublicTitle = (RelativeLayout) findViewById(R.id.rl_public_title);
		mLLTips = (LinearLayout) findViewById(R.id.ll_home_work_tips);
		workList = (SuperPullRefreshListView) findViewById(R.id.lv_home_work_list);
		Button cancelBut = (Button) findViewById(R.id.btn_cancel);
		rlTitle=(RelativeLayout)findViewById(R.id.rl_title);
		editText=(TextView)findViewById(R.id.tv_editHomeWork);
		titleText=(TextView)findViewById(R.id.tv_classname);
		titleText.setText("");//不在界面的title处显示文字
		
		selectImage=(ImageView)findViewById(R.id.selectClassImageView);
		selectImage.setImageResource(R.drawable.down_select);
		
		editText.setBackgroundResource(R.drawable.edit_style);
		
		cancelBut.setOnClickListener(this);
		editText.setOnClickListener(this);
		editText.setVisibility(View.INVISIBLE);
		// The class picker stays disabled until GetClassInfokAsyncAccessTask finds more than one
		// class.
		rlTitle.setOnClickListener(null);//这里先将title设置为不可点击
		selectImage.setVisibility(View.GONE);
		
		Button btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		if(56 == type){
			//试题作业
			btnAdd.setText(R.string.homework_free);
		}
		
		workList.setCanRefresh(true);
		workList.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if (AppUtils.isNetworkConnected(HomeWorkNewActivity.this)) {		
					page = 1;
					mWorkInfoEntityList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					// Dropping the adapter makes the next onPostExecute create and attach a new
					// one.
					mAdapter = null;
					executTask();
					// The pull indicator is closed at once, without waiting for the request.
					workList.completeRefresh();
				} else {
					workList.completeRefresh();
					AppUtils.showToast(HomeWorkNewActivity.this, R.string.network_error_retry);
				}
			}
		});
		
		workList.setOnLoadListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				
				if (AppUtils.isNetworkConnected(HomeWorkNewActivity.this)) {
					// Only the page number changes, so onPostExecute appends the next 20 rows
					// after the ones already shown.
					page++;
					executTask();
					
					workList.completeLoadMore();
					
				} else {
					workList.completeLoadMore();
					AppUtils.showToast(HomeWorkNewActivity.this, R.string.network_error_retry);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		final Boolean check = (Boolean) Session.getSession().get("isRefreshHomeWorkList");
		// The flag is removed before reloading, so one setting causes one reload.
		if (check != null && check == true){
			Session.getSession().remove("isRefreshHomeWorkList");
			if (null != mAdapter) {
				mAdapter.notifyDataSetInvalidated();
			}
			//加载初识化
			workList.setCanRefresh(true);
			workList.setCanLoadMore(false);
			mWorkInfoEntityList.clear();
			page = 1;
			executTask();	
		}
	}
	
	/**
	 * 访问数据的AsyncTask
	 *
	 */
	class ReqeustAsyncTask extends AsyncTask<Void, Void, Integer> {
		// filled off the UI thread, handed to mWorkInfoEntityList in onPostExecute
		final ArrayList<WorkInfoEntity> loaded = new ArrayList<WorkInfoEntity>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//显示读取圈
			AppUtils.showLoadingDialog(HomeWorkNewActivity.this);
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			
			int size = 0;
			
			// With no classes there is no id to send, so 0 is returned and onPostExecute shows the
			// empty tips.
			if(mClassInfoList.size() == 0){
				return size;
			}
			
			//返回结果Json
			JSONObject resultJson = HttpDao.getHomeWorkList(teacherId,mClassInfoList.get(curClassIndex).getClassID(), 20+"", page+"", type+"");
			if (null == resultJson) {
				return size;
			}
			//检查返回结果是否正常
			if (!JsonResultParser.checkResult(resultJson)) {
				return size;
			}
			
			try {
				
				JSONArray dataArray = resultJson.getJSONArray("data");
				// The returned count is the array length, not the number of rows parsed;
				// onPostExecute compares it with 20.
				size = dataArray.length();
				int index = 0;
				
				while (index < size) {
					JSONObject jsonObj = dataArray.getJSONObject(index);
					WorkInfoEntity entity = new WorkInfoEntity();
					//work id
					entity.work_id = jsonObj.optString("work_id");
					//班级作业关联id
					entity.wkc_id = jsonObj.optString("wkc_id");
					//作业名称
					entity.strWorkTitle = jsonObj.optString("work_title");
					//作业类型
					entity.work_type=jsonObj.optString("work_type");
					//已批阅人数
					entity.wkc_markcount = Integer.parseInt(jsonObj.optString("wkc_markcount"));
					//是否需要批阅
					entity.work_needmark = Integer.parseInt(jsonObj.optString("work_needmark"));
					String submitTime = jsonObj.optString("wkc_date");
					//作业发布日期
					entity.strWorkSubmitDate = AppUtils.formatTimestamp(submitTime+"000");
					String finishTime = jsonObj.optString("wkc_expire");
					if (!TextUtils.isEmpty(finishTime)) {
						//作业完成期限
						entity.strWorkFinishDate = AppUtils.formatDateString(finishTime);
						//作业期限[unix时间戳]
						entity.lExpiredTime = Long.parseLong(finishTime);
					}
					//作业内容
					entity.strWorkContent = jsonObj.optString("work_desc");
					//已提交作业学生数
					entity.commitCount = jsonObj.optInt("commitCount");
					//未提交作业的学生数
					entity.notCommitCount = jsonObj.optInt("notCommitCount");
					JSONArray attachmentArray = jsonObj.optJSONArray("files");
					ArrayList<String> attachmentList = new ArrayList<String>();
					ArrayList<String> filePathList = new ArrayList<String>();
					ArrayList<Integer> recordTime = new ArrayList<Integer>();
					// The three attachment lists are parallel: index i holds the id,
					// "hwf_path_hwf_url" and the length of the same file.
					entity.attachmentId = attachmentList;
					entity.strAttachmentFilePath = filePathList;
					entity.recordTime = recordTime;
					if (null != attachmentArray) {
						for (int i = 0; i < attachmentArray.length(); i++) {
							JSONObject object = attachmentArray.getJSONObject(i);
							String path = object.optString("hwf_path")
									+ "_"
									+ object.optString("hwf_url");
							attachmentList.add(object.optString("hwf_id"));
							filePathList.add(path);
							recordTime.add(object.optInt("hwf_length"));
						}
					}
					
					
					// Each class id is followed by a comma, including the last, giving for example
					// "3,5,".
					entity.classIds = "";
					
					JSONArray classArray = jsonObj.optJSONArray("worktoclasses");
					if (null != classArray) {
						for (int i = 0; i < classArray.length(); i++) {
							JSONObject classObject = classArray.getJSONObject(i);
							if (classObject != null) {
								entity.classIds += classObject.optString("wkc_class");
								entity.classIds += ",";
							}
							
						}
					}
					
					JSONArray classNameArray = jsonObj.optJSONArray("classes");
					if (null != classNameArray) {
						entity.strSendClassName = "";
						entity.strSendClassId = "";
						for (int i = 0; i < classNameArray.length(); i++) {
							// Here commas go only between entries, so two classes give "A,B" with
							// no trailing separator.
							if(i>0){
								entity.strSendClassName+=",";
								entity.strSendClassId+=",";
							}
							JSONObject itemObject = classNameArray.getJSONObject(i);
							entity.strSendClassName += itemObject.optString("class_name");
							entity.strSendClassId += itemObject.optString("class_id");
						}
					}
					
					entity.work_qnum = jsonObj.optInt("work_qnum");
					entity.examInfoList = new ArrayList<ExamInfoEntity>();
					JSONArray examInfoArray = jsonObj.optJSONArray("questions");
					if (null != examInfoArray) {
						for (int i = 0; i < examInfoArray.length(); i++) {
							JSONObject itemObject = examInfoArray.getJSONObject(i);
							ExamInfoEntity exam = new ExamInfoEntity();
							//班级作业关联id外键
							exam.wkc_id = entity.wkc_id;
							//题目关联id
							exam.hwe_id = itemObject.optString("hwe_id");
							//作业问答id外键
							exam.hwe_questionid = itemObject.optString("hwe_questionid");;
							//作业id
							exam.hwe_hwid = itemObject.optString("hwe_hwid");;
							exam.hwe_af = itemObject.optString("hwe_af");;
							entity.examInfoList.add(exam);
						}
					}
					
					// Status 0 means work_needmark is 0 and fewer students are marked than have
					// submitted, for example 3 marked of 5 submitted; anything else, such as 5 of
					// 5 or a work_needmark of 1, gives 1.
					if(entity.wkc_markcount<entity.commitCount&&entity.work_needmark==0){
						entity.status = 0;
					}else{
						entity.status = 1;
					}
					//添加到作业列表
					loaded.add(entity);
					
					index++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return size;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// 取消读取圈
			AppUtils.dismissLoadingDialog();
			// Rows are appended on the UI thread, after the background parse has finished.
			mWorkInfoEntityList.addAll(loaded);

			// 第一次执行时,创建适配器
			if (null == mAdapter) {
				mAdapter = new HomeWorkNewAdapter(mContext, mWorkInfoEntityList);
				workList.setAdapter(mAdapter);
			}
			
			if (mWorkInfoEntityList.size() == 0) {
				workList.setVisibility(View.GONE);
				mLLTips.setVisibility(View.VISIBLE);
				// The edit action is hidden while there is nothing to show.
				editText.setVisibility(View.INVISIBLE);
			} else {
				workList.setVisibility(View.VISIBLE);
				mLLTips.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				
				//每次取20个数据
				if (result < 20) {
					// A short page such as 7 rows means the server has no more, so load-more is
					// turned off; exactly 20 leaves it on.
					workList.setCanLoadMore(false);
				} else {
					workList.setCanLoadMore(true);
				}
				// 更新列表数据
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	class GetClassInfokAsyncAccessTask extends
	AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			final PreferenceStore storeLogin = new PreferenceStore(mContext, "UserInfo");
			// Reads the user id again instead of the activity field, with the same null default.
			String teacherId = storeLogin.getString("user_id", null);
			try {
				// Parse errors are only printed; classes already added stay in mClassInfoList, and
				// the size check below decides the result.
				JSONObject resultJson = HttpDao.getClassinfo(teacherId, 1+"");
				// 检查结果是否正常
				if (null == resultJson) {
					return false;
				} 
				if (!JsonResultParser.checkResult(resultJson)) {
					return false;
				}
				
				JSONArray dataArray = resultJson.getJSONArray("data");
				if (null == dataArray) {
					return false;
				}
				
				for (int index = 0; index < dataArray.length(); index++) {	
					JSONObject itemObj = dataArray.getJSONObject(index);
					ClassInfo info = new ClassInfo(itemObj.optString("uid"), itemObj.optString("class_id"), itemObj.optString("class_name"), itemObj.optString("class_years"), itemObj.optString("school_id"), itemObj.optString("s_name"));
					mClassInfoList.add(info);											
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(mClassInfoList.size() == 0){
				return false;
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissLoadingDialog();
			
			// The "all" option is added only with two or more classes; it goes in at index 0 and
			// starts selected, so the first list request uses its empty class id.
			if(mClassInfoList.size()>1){
				//在班级列表首位加入全部选项
				ClassInfo info = new ClassInfo("","",mContext.getString(R.string.home_work_select_all),"","","");
				info.setSelected(true);
				mClassInfoList.add(0, info);
				
				classAdapter = new ClassListAdpter(mContext, mClassInfoList, HomeWorkNewActivity.this);
				classListView.setAdapter(classAdapter);
				selectImage.setVisibility(View.VISIBLE);
				rlTitle.setOnClickListener(HomeWorkNewActivity.this);
				titleText.setText(mClassInfoList.get(0).getClassName());
			}else{
				selectImage.setVisibility(View.GONE);
				rlTitle.setOnClickListener(null);
				// With no classes the title shows a hint that depends on type, and executTask
				// below returns an empty result.
				if(mClassInfoList.size() == 0){
					if(56 == type){
						//试题作业
						titleText.setText(R.string.noclass_add);
					}else{
						titleText.setText(R.string.no_class);
					}
				}else{
					titleText.setText(mClassInfoList.get(0).getClassName());
				}
			}
			
			
			//班级信息请求完毕后，再请求作业列表
			executTask();
		
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_cancel: {
			finish();
			break;
		}
		case R.id.btn_add:
		case R.id.tv_editHomeWork:{
			// The add button and the edit text share this branch; a type other than 0 or 56 does
			// nothing.
			switch (type) {
			case 0:
				Intent intent = new Intent(this, HomeWorkNewEditActivity.class);
				startActivity(intent);
				break;
			//试题作业
			case 56:
				
				// Question homework needs the network before JumpExamActivityTask starts.
				if (!AppUtils.isNetworkConnected(mContext)) {
					Toast.makeText(mContext, mContext.getString(R.string.network_error_retry), Toast.LENGTH_SHORT).show();
					return;
				}
				
				new JumpExamActivityTask(mContext,"cepsimple",true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
                break;

			default:
				break;
			}

			break;
		}
		
		case R.id.rl_title:{
			// The arrow switches to its pressed image while the popup is open, and the dismiss
			// listener switches it back.
			selectImage.setImageResource(R.drawable.down_select_click);
			moreWindow.showAsDropDown(rlPublicTitle);
			break;
		}
		
		}
	}
	
	@Override
	public void onClassClick(int position) {
		
		if(moreWindow!=null){
			moreWindow.dismiss();
		}
		
		// The position indexes mClassInfoList, the same list given to ClassListAdpter, so index 0
		// is the "all" entry when it was added.
		titleText.setText(mClassInfoList.get(position).getClassName());
		
		page = 1;
		curClassIndex = position;
		mWorkInfoEntityList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// As in refresh, dropping the adapter makes the next result attach a new one for the newly
		// selected class.
		mAdapter = null;
		workList.setCanLoadMore(false);
		executTask();
	}

	
}
