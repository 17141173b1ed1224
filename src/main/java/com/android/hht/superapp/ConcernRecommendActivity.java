/*
 * Shows two teacher lists for the stored user: an upper same-school list fetched once from
 * HttpDao.recommendByBatch with type "1" and 27 rows, and a lower pull-to-refresh list fetched
 * with type "0" in pages of 20. Each fetch runs on a new thread, turns the JSON userinfos array
 * into TeacherInfo objects and posts a Message to the handler, which binds or updates the adapters
 * on the UI thread. The field page is shared by the refresh and load-more callbacks, the fetch and
 * the handler. Error messages carry the page that was asked for, so a failed page can be rolled
 * back.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernRecommendActivity extends Activity implements android.view.View.OnClickListener,OnItemClickListener {
	
	
	Context mContext = null;
	String user_id;
	ListView listview;
	SuperPullRefreshListView listview_down;
	/**
	 * Page of the lower list's latest request, starting at 1; load more raises it before the
	 * request and the failure paths lower it again.
	 */
	int page=1;
	TeacherInfoAdapter sameSchoolAdapter;
	TeacherInfoAdapter recommendAdapter;
	RelativeLayout rl_other_teachers;
	ImageView arrow_iv;
	ArrayList list;
	/**
	 * Rows of the lower list; after a merge it points to the adapter's own data list.
	 */
	ArrayList listDown;
	
	/**
	 * Message codes: YES carries the upper list and NO a page of the lower list; the two error
	 * codes carry the requested page in arg1, which is 0 for the upper list.
	 */
	private static final int SHOW_RESPONSE_YES = 0;
	private static final int SHOW_RESPONSE_NO = 1;
	private static final int SHOW_RESPONSE_OTHER_ERROR = 2;
	private static final int REQUEST_FAILED = 3;

	
	
	/**
	 * Created with the activity on the main thread, so every view and adapter change happens here
	 * and never on the fetch threads.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case SHOW_RESPONSE_YES:
				list = (ArrayList) msg.obj;
				// Zero same-school teachers hides the whole other-teachers row, and one or two
				// hides the arrow and makes the row unclickable; for example, 5 rows keeps the row
				// clickable and caps jsonArraylength at 2.
				if(jsonArraylength == 0){
				rl_other_teachers.setVisibility(View.GONE);
			    }else if(jsonArraylength>0 && jsonArraylength <=2){
			    	arrow_iv.setVisibility(View.GONE);
			    	rl_other_teachers.setClickable(false);
			    }else{
			    	jsonArraylength = 2;
			    }
				if (sameSchoolAdapter == null) {
					sameSchoolAdapter = new TeacherInfoAdapter(mContext,
							list, user_id);
					listview.setAdapter(sameSchoolAdapter);
			}else{
				sameSchoolAdapter.notifyDataSetChanged();
				}
				break;

			case SHOW_RESPONSE_NO:
				
				listDown = (ArrayList) msg.obj;
			
				if (recommendAdapter == null) {
					recommendAdapter = new TeacherInfoAdapter(mContext,
							listDown, user_id);
					listview_down.setAdapter(recommendAdapter);
				} else {
					// Merging into the adapter's own list keeps the adapter's data reference; a
					// page-1 result from a refresh clears it first, so a refresh returning 5 rows
					// shows exactly those 5 rather than the old rows plus 5.
					ArrayList shown = (ArrayList) recommendAdapter.getData();
					if (1 == msg.arg1) {
						shown.clear();
					}
					shown.addAll(listDown);
					listDown = shown;
					recommendAdapter.notifyDataSetChanged();
				}

				// A batch shorter than the page size of 20 is taken as the last page: 20 rows
				// leaves load more on, while 13 turns it off.
				if(jslength<20){
					listview_down.setCanLoadMore(false);
				}else{
					listview_down.setCanLoadMore(true);
				}
			

				break;
			case SHOW_RESPONSE_OTHER_ERROR:
				String errorMessage = msg.obj.toString();
				AppUtils.showToast(mContext, errorMessage);
				// A failed page is rolled back only if it is a later page and still the current
				// one; if page 3 fails while page is 3, page drops to 2 so the next load more asks
				// for 3 again. Upper-list errors carry 0 and leave page alone.
				if (msg.arg1 > 1 && msg.arg1 == page) page--;
				break;
			case REQUEST_FAILED:
				AppUtils.showToast(mContext, R.string.public_request_failed);
				if (msg.arg1 > 1 && msg.arg1 == page) page--;
				break;
			}
		}
	};
	
	/**
	 * Row counts of the latest lower and upper batches; the fetch threads set them before posting,
	 * and the handler reads them.
	 */
	int jslength;
	int jsonArraylength;
	private void initView(){
		TextView text_title = (TextView) findViewById(R.id.tv_title);
		text_title.setText(R.string.superapp_interest_recommend);
		Button back = (Button) findViewById(R.id.bt_back);
		back.setOnClickListener(this);
		 listview = (ListView) findViewById(R.id.lv_recommend);
		 listview_down = (SuperPullRefreshListView) findViewById(R.id.lv_recommend_down);
		 // Pull-to-refresh and load-more are wired to the lower list only.
		 listVilewLoad(listview_down);
		 
		 listview.setOnItemClickListener(this);
		 listview_down.setOnItemClickListener(this);
		 
		 rl_other_teachers = (RelativeLayout) findViewById(R.id.rl_other_teachers);
		 rl_other_teachers.setOnClickListener(this);
		 
		 arrow_iv = (ImageView) findViewById(R.id.right_arrow_iv);
		 
		 TextView ensure = (TextView) findViewById(R.id.tv_save);
		 ensure.setVisibility(View.VISIBLE);
		 ensure.setText(R.string.superapp_confirm);
		 ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.rl_other_teachers:
	    startActivity(new Intent(mContext,OtherTeachersActivity.class));	
		break;
		case R.id.tv_save:    //确定
		 startActivity(new Intent(mContext,SelectSubjectsActivity.class));
		break;
		case R.id.bt_back:
		finish();
		break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csuperapp_recommend);
		PreferenceStore perstore = new PreferenceStore(this,
				"UserInfo");
		// Read before any fetch because both requests send user_id, with null as the fallback when
		// no id was stored.
		user_id = perstore.getString("user_id", null);
		mContext = this;
		// initView must come first because the handler writes to the views it looks up.
		initView();
		// Both fetches start at once and may answer in either order; the handler tells them apart
		// by message code.
		schoolDate();
		interestRequest();
	}
	
	final void interestRequest() {
		if (AppUtils.isNetworkAvailable(this)) {
			// Copied so the thread and its messages report the page that was asked for, even if a
			// refresh or load more changes page before the reply.
			final int requestPage = page;
			new Thread(new Runnable() {
				@Override
				public void run() {
					List list = new ArrayList();
					JSONObject jsonObject = HttpDao.recommendByBatch(user_id,
							"0", String.valueOf(20), String.valueOf(requestPage));
					if (jsonObject != null) {
						if (jsonObject.optBoolean("success")) {
							// The batch is merged into the shown rows on the UI thread, where page 1
							// replaces them and later pages are appended.
							JSONObject data = null;
							try {
								data = jsonObject.getJSONObject("data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String total = data.optString("total");
							JSONArray userinfos = null;
							try {
								userinfos = data.getJSONArray("userinfos");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Kept in the shared field rather than a local so the handler can
							// decide whether more pages exist.
							jslength =userinfos.length();
							for (int i = 0; i < jslength; i++) {
								JSONObject object = null;
								try {
									object = userinfos.getJSONObject(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								TeacherInfo teacherinfo = new TeacherInfo();
								teacherinfo.setAvatarPath(object
										.optString("avatar"));
								teacherinfo.setTeacherName(object
										.optString("realname"));
								teacherinfo.setSubjectName(object
										.optString("subject"));
								teacherinfo
										.setGradeName(object.optString("grade"));
								teacherinfo.setSchoolName(object
										.optString("school"));
								teacherinfo.setType(object.optString("ui_type"));
								teacherinfo.setUid(object.optString("ui_uid"));
								list.add(teacherinfo);
							}
							Message msg = new Message();
							msg.what = SHOW_RESPONSE_NO;
							msg.arg1 = requestPage;
							msg.obj = list;
							handler.sendMessage(msg);
						} else {
							String errorMessage = JsonResultParser
									.getErrorMessage(jsonObject);
							Message msg = new Message();
							msg.what = SHOW_RESPONSE_OTHER_ERROR;
							msg.arg1 = requestPage;
							msg.obj = errorMessage;
							handler.sendMessage(msg);
						}
					} else {
						// obtainMessage puts requestPage in arg1, the same as the manual messages
						// above.
						handler.obtainMessage(REQUEST_FAILED, requestPage, 0).sendToTarget();
					}
				}
			}).start();
		} else {
			AppUtils.showToast(this, R.string.public_no_network);
			// No request is made, so a load-more increment is undone here, while page 1 stays as
			// it is.
			if (page > 1) page--;
		}

	}
	private void listVilewLoad(final SuperPullRefreshListView lv) {
		lv.setCanRefresh(true);
		lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				page=1;
				interestRequest();
				// Completion is signalled as soon as the thread starts, not when rows arrive; the
				// handler replaces the rows later.
				lv.onRefreshComplete();
			}
		});
		lv.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Advanced before the request, which reads it; the error paths undo this.
				page++;
				interestRequest();
				lv.onLoadMoreComplete();
			}
		});
	}
	
	private void schoolDate() {
		if (AppUtils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List list = new ArrayList();
					JSONObject jsonObject = HttpDao.recommendByBatch(user_id,
							"1", String.valueOf(27), "1");
					if (jsonObject != null) {
						if (jsonObject.optBoolean("success")) {
							JSONObject data = null;
							try {
								data = jsonObject.getJSONObject("data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String total = data.optString("total");
							JSONArray userinfos = null;
							try {
								userinfos = data.getJSONArray("userinfos");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The handler reads this count to choose how the other-teachers row
							// looks.
							jsonArraylength = userinfos.length();
							for (int i = 0; i < jsonArraylength; i++) {
								JSONObject object = null;
								try {
									object = userinfos.getJSONObject(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								TeacherInfo teacherinfo = new TeacherInfo();
								teacherinfo.setAvatarPath(object
										.optString("avatar"));
								teacherinfo.setTeacherName(object
										.optString("realname"));
								teacherinfo.setSubjectName(object
										.optString("subject"));
								teacherinfo
										.setGradeName(object.optString("grade"));
								teacherinfo.setSchoolName(object
										.optString("school"));
								teacherinfo.setType(object.optString("ui_type"));
								teacherinfo.setUid(object.optString("ui_uid"));
								list.add(teacherinfo);
							}
							Message msg = new Message();
							msg.what = SHOW_RESPONSE_YES;
							msg.obj = list;
							handler.sendMessage(msg);
						} else {
							String errorMessage = JsonResultParser
									.getErrorMessage(jsonObject);
							Message msg = new Message();
							msg.what = SHOW_RESPONSE_OTHER_ERROR;
							msg.obj = errorMessage;
							handler.sendMessage(msg);
						}
					} else {
						// An empty message has arg1 0, so this failure never changes page.
						handler.sendEmptyMessage(REQUEST_FAILED);
					}
				}
			}).start();
		} else {
			AppUtils.showToast(this, R.string.public_no_network);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
		case R.id.lv_recommend:
			
			break;
			
		case R.id.lv_recommend_down:
		
			break;
		}
		
	}
}
