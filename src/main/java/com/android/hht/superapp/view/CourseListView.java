/*
 * Builds and drives a pull-to-refresh list of remote classroom courses, showing either all courses
 * or today's depending on type. The constructor inflates the layout, wires the refresh and
 * load-more listeners and starts the first fetch. Each fetch runs GetCourseListAsyncTask, which
 * requests page number page with 20 items from HttpDao and parses them into CourseInfoEntity
 * objects. On the main thread it then appends them to courseInfoEntityList, creates the adapter if
 * needed and updates the count label and empty-state views. Refresh and update reset page to 1,
 * clear the list and bump generation so that results from earlier tasks are dropped.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.RemoteClassroomActivity;
import com.android.hht.superapp.RemoteClassroomCreateActivity;
import com.android.hht.superapp.RemoteClassroomJoinActivity;
import com.android.hht.superapp.adapter.CourseAdapter;
import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.json.JsonResult;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CourseListView extends  View implements OnClickListener{
	
	private static final String TAG = "CourseListView";
	
	Context mContext = null;
	
	/**
	 * Index into TYPE_NAME: 0 requests "all" and updates allCourse; 1 requests "today" and updates
	 * todayCourse.
	 */
	int type = 0;
	private View mView = null;
	LinearLayout courseNullInfo = null;
	SuperPullRefreshListView courseList;
	
	String uid = null;
	/**
	 * One-based page number sent with each request; load-more increments it, while refresh and
	 * update reset it to 1.
	 */
	int page = 1;
	/**
	 * Bumped whenever the list is cleared; a task captures it when created and only appends its
	 * results if it still matches in onPostExecute.
	 */
	int generation = 0;

	ArrayList courseInfoEntityList = new ArrayList();
	CourseAdapter mAdapter;
	
	TextView allCourse;//下面有用到
	TextView todayCourse;//下面有用到

	static final String[] TYPE_NAME = {"all", "today"};
	
	/**
	 * The context must be a RemoteClassroomActivity, because onPostExecute casts it to reach the
	 * credit tab.
	 */
	public CourseListView(Context context, int type , TextView all, TextView today) {
		super(context);
		mContext = context;
		this.type = type;
		allCourse = all;
		todayCourse = today;
		mView = LayoutInflater.from(mContext).inflate(R.layout.courselist_main_layout, null);
		
		courseNullInfo = (LinearLayout) mView.findViewById(R.id.ll_fragment_null_info);
		((Button) mView.findViewById(R.id.course_create)).setOnClickListener(this);
        ((Button) mView.findViewById(R.id.course_jion)).setOnClickListener(this);
		courseList = (SuperPullRefreshListView) mView.findViewById(R.id.lv_fragment_courselist);
		courseNullInfo.setVisibility(View.GONE);

		uid = new PreferenceStore(mContext, "UserInfo").getString(
				"user_id", null);
		courseList.setCanRefresh(true);
		courseList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (AppUtils.isNetworkAvailable(mContext)) {
					page = 1;
					courseInfoEntityList.clear();
					generation++;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					// Dropping the adapter makes the next finished task build a new CourseAdapter
					// over the same list and set it on the list view.
					mAdapter = null;
					executTask();
					courseList.onRefreshComplete();
				} else {
					courseList.onRefreshComplete();
					AppUtils
							.showToast(mContext, R.string.string_checkNetwork);
				}
			}
		});
		courseList.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (AppUtils.isNetworkAvailable(mContext)) {
					page += 1;
					executTask();
                    courseList.onLoadMoreComplete();
				} else {
                    courseList.onLoadMoreComplete();
					AppUtils
							.showToast(mContext, R.string.string_checkNetwork);
				}
			}
		});
		if (AppUtils.isNetworkAvailable(mContext))
			executTask();
		else
			AppUtils
					.showToast(mContext, R.string.string_checkNetwork);
	}
	
	final void executTask() {
		GetCourseListAsyncTask task = new GetCourseListAsyncTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public View getView(){
		return mView;
	}
	
	class GetCourseListAsyncTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Field initializers run on the thread that creates the task, so gen records generation at
		 * the moment executTask is called.
		 */
		final int gen = generation;
		/**
		 * Parsed entities are collected here in the background and only copied into the shared
		 * list on the main thread.
		 */
		final ArrayList loaded = new ArrayList();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext);
		}

		GetCourseListAsyncTask() {
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Page size is fixed at 20; onPostExecute compares the returned count with it to
			// decide whether more pages exist.
			JSONObject courseListJSON = HttpDao.classRooms(uid, TYPE_NAME[type], String.valueOf(20),String.valueOf(page));
			if (courseListJSON == null) {
				// A null response counts as zero items, which turns load-more off if the list is
				// not empty.
				return 0;
			}
			boolean success = JsonResult.isSuccess(courseListJSON);
            LogUtils.e(TAG, "xyz debug ============================= object = " + courseListJSON.toString());
			int count = 0;
			if (success) {
				try {
					JSONArray jsonList = courseListJSON.getJSONArray("data");
					count = jsonList.length();
					
					for (int i = 0; i < count; i++) {
						JSONObject obj = jsonList.getJSONObject(i);
						CourseInfoEntity ce = new CourseInfoEntity();
						ce.cm_stime = obj.optString("cm_stime");
						ce.cm_etime = obj.optString("cm_etime");
						String stime = AppUtils.formatTime(ce.cm_stime);
						String etime = AppUtils.formatTime(ce.cm_etime);
						ce.courseId = obj.optString("cm_id");
						ce.title = obj.optString("cm_name");
						ce.speaker =  obj.optString("realname");
						ce.imsign = obj.optString("imsign");
						ce.uid = obj.optString("uid");
						// Takes the first ten characters of the formatted start time as the date,
						// and characters 11 to 15 of each time as the start and end clock times. A
						// shorter string throws and ends the loop.
						ce.date = stime.substring(0, 10);
						ce.startTime = stime.substring(11, 16);
						ce.endTime = etime.substring(11, 16);
						ce.invitationCode = obj.optString("cm_invitation_code");
						ce.courseDescription = obj.optString("cm_desc");
						ce.roomId = obj.optString("cm_roomid");
						ce.relationId = obj.optString("cm_relationid");
						ce.number = obj.optString("cm_number");
						ce.status = obj.optString("cm_status");
						// A missing or non-numeric limit_time makes parseInt throw. The catch
						// below then ends parsing, keeping the entities already added to loaded
						// while count stays the full array length.
						ce.limit_time = Integer.parseInt(obj.optString("limit_time"));//课程的可进入的时间段
						// Marks the course as the current user's own when its uid matches the
						// stored user_id.
						if (uid.equals(ce.uid)) {
							ce.bIsSpeaker = true;
						} else {
							ce.bIsSpeaker = false;
						}
						
						loaded.add(ce);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			// A task from before the last clear or refresh adds nothing, but it still updates the
			// labels and visibility from the current list.
			if (gen == generation) {
				courseInfoEntityList.addAll(loaded);
			}
			if(mAdapter==null){
                mAdapter = new CourseAdapter(mContext, courseInfoEntityList, type);
			    courseList.setAdapter(mAdapter);
			}
			
			if (type == 0) {
				allCourse.setText(mContext.getString(R.string.course_all_count) + " " + String.valueOf(courseInfoEntityList.size()));
			} else {
                todayCourse.setText(mContext.getString(R.string.course_today_count) + " " + String.valueOf(courseInfoEntityList.size()));
			}
			if (courseInfoEntityList.size() == 0) {
				courseNullInfo.setVisibility(View.VISIBLE);
				courseList.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_course_list_background));
				courseList.setVisibility(View.GONE);
				((TextView) ((RemoteClassroomActivity)mContext).findViewById(R.id.tab_course_credit)).setVisibility(View.INVISIBLE);
			} else {	
				courseNullInfo.setVisibility(View.GONE);
				courseList.setBackgroundColor(mContext.getResources()
						.getColor(R.color.list_bg_color));
				courseList.setVisibility(View.VISIBLE);
				((TextView) ((RemoteClassroomActivity)mContext).findViewById(R.id.tab_course_credit)).setVisibility(View.VISIBLE);
				// A short page ends paging: 20 items keeps load-more on, while 7 turns it off.
				if (result < 20) {
					courseList.setCanLoadMore(false);
				} else {
					courseList.setCanLoadMore(true);
				}
				mAdapter.notifyDataSetChanged();
			}

		}
	}




    public void update() {
        // Reloads from page 1 without the pull gesture. Unlike refresh, it keeps the existing
        // adapter and turns load-more off until a non-empty first page turns it back on.
        courseList.setCanRefresh(true);
        courseList.setCanLoadMore(false);
        courseInfoEntityList.clear();
        generation++;
        // the adapter is only created once a load has finished
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        page = 1;
        if (AppUtils.isNetworkAvailable(mContext))
            executTask();
        else
            AppUtils.showToast(mContext, R.string.string_checkNetwork);
    }

    @Override
    public void onClick(View view) {
        // Opens the create or join screen from the course_create and course_jion buttons; any
        // other id does nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.course_create:
                intent = new Intent(mContext, RemoteClassroomCreateActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.course_jion:
                intent = new Intent(mContext, RemoteClassroomJoinActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }
}
