/*
 * Shows the user's credit log in a pull-to-refresh list together with the current credit total,
 * and can swap in a credit-rules view. onCreate resets the page size, binds the views and starts a
 * first DownLoadMyCreditsTask; refresh and load-more start further tasks. The activity and its
 * tasks share package-private paging state (DownLoadNumberLimit, CurruntPage, hasMoreDatas). They
 * also share the list, the adapter and the parsed ClassCreditInfo, which the task writes and its
 * onPostExecute displays.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.ClassCreditsAdapter;
import com.android.hht.superapp.entity.ClassCreditInfo;
import com.android.hht.superapp.view.CreditQuesstionView;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCreditsActivity extends RootActivity implements View.OnClickListener {

	Context mContext;
	private Button titleBarLeftBtn, titleBarRightBtn;
	private TextView title_center_tv;

	
	private LinearLayout
	ll_myCredits_body ;//有积分时显示的部分
	
	TextView tv_credits; //积分数
	SuperPullRefreshListView mycredits_content_lv ;
	
	private RelativeLayout rl_no_credits ; //没有积分不需要显示积分内容，显示提示
	
	private FrameLayout fl_credits_container ; //主页面容器
	private CreditQuesstionView credit_quesstion_view; //积分规则主页面
	private boolean isFirstShow = true ;
	
	private boolean isRefresh = false ;
	

	
	/* 下载数据 */
	  String uid = null ;
	  /**
	   * This is the backing list of creditsLVAdapter. DownLoadMyCreditsTask clears and refills it,
	   * then calls notifyDataSetChanged.
	   */
	  List creditsDataList = new ArrayList();
	  ClassCreditInfo cInfo;
	  ClassCreditInfo.CreditInfo info ;
	  ClassCreditInfo.MyCreditDetailInfo mycDetailInfo ;
	  /**
	   * The limit is static, so it outlives this activity. The task raises it to 20 times the page
	   * count after each full page.
	   */
	  static String DownLoadNumberLimit ="20"; //默认第一页20条数据
	  int CurruntPage = 1;
	  boolean hasMoreDatas = true ;
	  ClassCreditsAdapter creditsLVAdapter ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_credits);
			
		mContext = this ;
		// Reset on each creation because the static limit keeps whatever value a previous visit
		// raised it to.
		DownLoadNumberLimit = "20";
		
		initView();
		
		initData();
		
		downloadData();
		
	}
	
	
	private void downloadData() {
		PreferenceStore preferences = new PreferenceStore(this, "UserInfo");
		// uid defaults to null when no user_id is stored, and it is sent as the first request
		// parameter.
		uid = preferences.getString("user_id", null);
		// The fourth element makes the task treat this first load as a refresh, resetting
		// CurruntPage to 1 and hasMoreDatas to true.
		String[] params = {uid,DownLoadNumberLimit,String.valueOf(CurruntPage),"Refresh_addnewdata"};
		DownLoadMyCreditsTask downTask = new DownLoadMyCreditsTask(MyCreditsActivity.this);
		downTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
	}



	private void initData() {
		title_center_tv.setText(mContext.getResources().getString(R.string.my_credits));
		titleBarRightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quesstion_icon, 0, 0, 0);
	}

	private void initView() {
		titleBarLeftBtn = (Button) findViewById(R.id.title_bar_back_btn);
		titleBarRightBtn = (Button) findViewById(R.id.btn_title_right);
		title_center_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		
		ll_myCredits_body = (LinearLayout) findViewById(R.id.ll_myCredits_body);
		tv_credits = (TextView) findViewById(R.id.tv_credits);
		mycredits_content_lv = (SuperPullRefreshListView) findViewById(R.id.mycredits_content_lv);
		
		rl_no_credits = (RelativeLayout) findViewById(R.id.rl_no_credits);
		
		fl_credits_container = (FrameLayout) findViewById(R.id.fl_credits_container);
		credit_quesstion_view = (CreditQuesstionView) findViewById(R.id.credit_quesstion_view);
		
		
		titleBarLeftBtn.setOnClickListener(this);
		titleBarRightBtn.setOnClickListener(this);
		
		mycredits_content_lv.setCanRefresh(true);
		//通过适配器加载数据显示
		creditsLVAdapter = new ClassCreditsAdapter(MyCreditsActivity.this, creditsDataList);
		mycredits_content_lv.setAdapter(creditsLVAdapter);

		//支持下拉刷新
		mycredits_content_lv.setCanRefresh(true);
		mycredits_content_lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (AppUtils.isNetworkAvailable(MyCreditsActivity.this)) {
					//获取网络返回的Json数据
					String[] params = {uid, DownLoadNumberLimit,"1","Refresh_addnewdata"};
					DownLoadMyCreditsTask downTask = new DownLoadMyCreditsTask(
							MyCreditsActivity.this);
					downTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
					// onRefreshComplete runs right after the task is started, not when the task
					// finishes.
					mycredits_content_lv.onRefreshComplete();
				} else {
					mycredits_content_lv.onRefreshComplete();
					AppUtils.showToast(MyCreditsActivity.this,
							R.string.no_network);
				}
			}

		});
		
		// 支持上拉加载
		mycredits_content_lv
				.setOnLoadListener(new OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						if (AppUtils.isNetworkAvailable(MyCreditsActivity.this)) {
							// With three parameters the task skips the refresh reset, so it uses
							// the CurruntPage and limit left by the previous full page.
							if (hasMoreDatas) {	
								String[] params = { uid,
										DownLoadNumberLimit,String.valueOf(CurruntPage)};
								DownLoadMyCreditsTask downTask = new DownLoadMyCreditsTask(MyCreditsActivity.this);
								downTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										params);
							}else {
								AppUtils.showToast(MyCreditsActivity.this,
										R.string.no_more_data);
							}
							mycredits_content_lv.onLoadComplete();
						} else {
							mycredits_content_lv.onLoadComplete();
							AppUtils.showToast(MyCreditsActivity.this,
									R.string.no_network);
						}
					}

				});

	}
	
	/**
	 * The task calls these two methods; each leaves exactly one of the credits body and the
	 * no-credits hint visible.
	 */
	final void showCreditHasDatas(){
		rl_no_credits.setVisibility(View.GONE);
		ll_myCredits_body.setVisibility(View.VISIBLE);
		
	}
	final void showCreditNoDatas(){
		rl_no_credits.setVisibility(View.VISIBLE);
		ll_myCredits_body.setVisibility(View.GONE);
	}
	
	/**
	 * True while the rules view replaces the main container. The back button then closes the rules
	 * instead of finishing the activity.
	 */
	private boolean isRuleShow = false ;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back_btn :
			if(isRuleShow){
				hideQuesstionRulesView();
			}else {
				finish();
			}
			break;
		case R.id.btn_title_right:
					showQuesstionRulesView();
			break;
		default:
			break;
		}
	}

	
	
	
	private void hideQuesstionRulesView() {
		isRuleShow = false ;
		fl_credits_container.setVisibility(View.VISIBLE);
		credit_quesstion_view.setVisibility(View.GONE);
		titleBarRightBtn.setVisibility(View.VISIBLE) ;
		title_center_tv.setText(mContext.getResources().getString(R.string.my_credits));
		
	}


	/**
	 * The right title button is made invisible while the rules show, so it cannot be pressed again
	 * until hideQuesstionRulesView restores it.
	 */
	private void showQuesstionRulesView() {
		isRuleShow = true ;
		fl_credits_container.setVisibility(View.GONE);
		credit_quesstion_view.setVisibility(View.VISIBLE);
		titleBarRightBtn.setVisibility(View.INVISIBLE) ;
		title_center_tv.setText(mContext.getResources().getString(R.string.credit_quesstion));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
