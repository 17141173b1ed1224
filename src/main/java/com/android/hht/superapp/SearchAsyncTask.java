/*
 * Runs one of two searches in the background, chosen by which constructor built the task. Built
 * with a SearchActivity, it sends the cloud keyword search and refills that activity's file list.
 * Built with a TeacherSearchPageActivity, it fetches one page of 20 results for the activity's
 * current tab and updates that tab's list and load-more state. Each overridden AsyncTask method
 * first checks teacherActivity and hands off to a private overload. In the teacher mode the
 * background step leaves its rows in teacherEntityList or teacherInfoList, and onPostExecute reads
 * them back on the UI thread.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import android.view.View;

import com.android.hht.superapp.adapter.FileListAdapter;
import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superapp.adapter.TeacherRoundAdapter;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.json.ResponseParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class SearchAsyncTask extends AsyncTask<String, Void, Object> {

	/**
	 * Raw result map and its "folder" and "file" lists, filled in doInBackground of the cloud
	 * search.
	 */
	Map searchMap = null;
	List folderInfosList = null;
	List fileInfosList =null;
	final SearchActivity activity;
	/**
	 * Cloud-search constructor; teacherActivity is set to null, which sends every lifecycle method
	 * down the SearchActivity path.
	 */
	SearchAsyncTask(SearchActivity activity) {

	
		super();
		this.activity = activity;
		teacherActivity = null;
		
	}

	@Override
	protected void onPreExecute() {
		if (teacherActivity != null) {
			onPreExecute(teacherActivity);
			return;
		}

		AppUtils.showProgressDialog(activity);
	
	}

	@Override
	protected Object doInBackground(String... params) {
		if (teacherActivity != null) {
			return doInBackground(teacherActivity);
		}
		
		// The response map is read for FileInfo lists under "folder" and "file", and each list is
		// checked for null or empty before use.
		searchMap = HttpDao.searchByKey(activity.uid, params[0]);
		folderInfosList = (List) searchMap.get("folder");
		if(folderInfosList!=null && folderInfosList.size()>0){
			Iterator<FileInfo> it = folderInfosList.iterator();
			while(it.hasNext()){
				FileInfo info=it.next();
				info.setImageResId(R.drawable.ic_folder);
			}
		}
		fileInfosList = (List) searchMap.get("file");
		if(fileInfosList!=null&&fileInfosList.size()>0){	
			Iterator<FileInfo> it = fileInfosList.iterator();
			while (it.hasNext()) {
				FileInfo info = it.next();
				info.setImageResId(FileUtils.getFileIconResId(info.getName(), false));
				// The size is parsed from its text as a long byte count and replaced with
				// formatted text for display.
				info.setSize(AppUtils.formatFileSize(Long.valueOf(info.getSize())));
			}
			// Files are appended after folders in the folder list, which becomes the result, so
			// folders come first.
			folderInfosList.addAll(fileInfosList);
		}
	
		return folderInfosList;
	}


	@Override
	protected void onPostExecute(Object result) {
		if (teacherActivity != null) {
			onPostExecute(teacherActivity, (Integer) result);
			return;
		}
		List resultList = (List) result;
		
		AppUtils.dismissProgressDialog();
		// A non-empty result replaces mDatas and switches the bottom tools to the cloud set; an
		// empty one clears the list and shows a toast, so an earlier hit list does not stay on
		// screen.
		if(resultList!=null &&resultList.size()>0){
			activity.mDatas.clear();
			activity.mDatas.addAll(resultList);
			//更改底部按钮显示状态为 ‘添加到云存’
			activity.mToolsView.cloudView();
			// The adapter is created only when none exists yet; otherwise mDatas was refilled in
			// place and the adapter is just notified.
			if(activity.nativeAdapter==null){
				
				activity.nativeAdapter=new FileListAdapter(activity, activity.mDatas, true);
				activity.showLV.setAdapter(activity.nativeAdapter);
			}else{
				activity.nativeAdapter.notifyDataSetChanged();
			}
		}else{
			AppUtils.showToast(activity.getApplicationContext(), R.string.no_search_result);
			activity.mDatas.clear();
			if(activity.nativeAdapter==null){
				
				activity.nativeAdapter=new FileListAdapter(activity, activity.mDatas, true);
				activity.showLV.setAdapter(activity.nativeAdapter);
			}else{
				activity.nativeAdapter.notifyDataSetChanged();
			}
			
		}
	}

    /***
     * 请求搜索结果数据
     *
     */
    /**
     * This reads user_id, searchText, typename and page from the activity when it runs on the
     * worker thread, and fills the activity's views in onPostExecute.
     */
    final TeacherSearchPageActivity teacherActivity;
    /**
     * 异步响应全部数据，用于子线程生成、UI线程更新与UI线程入口设定
     */
    private ArrayList teacherEntityList = null;
    /**
     * Rows for the "teacher" and "institution" tabs, which use teacherAdapter; teacherEntityList
     * serves the other three tabs through mAdapter.
     */
    private ArrayList teacherInfoList = null;

    /**
     * Teacher-search constructor; activity is set to null, and the page, tab, keyword and user id
     * are read from teacherActivity when the task runs.
     */
    SearchAsyncTask(TeacherSearchPageActivity activity){
        this.activity = null;
        teacherActivity = activity;
    }
    /**
     * Returns the count the parse call reports, or 0 when the response is null or unsuccessful, or
     * its tab name matches no case.
     */
    private Integer doInBackground(TeacherSearchPageActivity activity) {
        int size = 0;
        // Asks for 20 rows per page; onPostExecute compares the count with the same 20 to decide
        // whether another page may exist.
        JSONObject obj = HttpDao.search(activity.user_id,activity.searchText,activity.typename,20,activity.page);
        if (obj == null) {
            return size;
        }
        if (ResponseParser.isSuccess(obj)) {

            // Page 1 starts an empty list; any later page starts from a copy of the rows the tab's
            // adapter already shows, so the parse works on the whole set loaded so far rather than
            // on the new page alone.
            switch (activity.typename) {
                case "comprehensive":
                    // 添加或者刷新数据时，都要刷新总集合
                    if (1 == activity.page) {
                        teacherEntityList = new ArrayList();
                    } else {
                        teacherEntityList = new ArrayList(activity.mAdapter.getData());
                    }

                    size = activity.parseComObject(obj, teacherEntityList);
                    break;
                case "teacher":
                    // 添加或者刷新数据时，都要刷新总集合
                    if (1 == activity.page) {
                        teacherInfoList = new ArrayList();
                    } else {
                        teacherInfoList = new ArrayList(activity.teacherAdapter.getData());
                    }

                    size = activity.parseTeacherObject(obj, teacherInfoList);
                    break;
                case "institution":
                    // 添加或者刷新数据时，都要刷新总集合
                    if (1 == activity.page) {
                        teacherInfoList = new ArrayList();
                    } else {
                        teacherInfoList = new ArrayList(activity.teacherAdapter.getData());
                    }
                    size = activity.parseTeacherObject(obj, teacherInfoList);
                    break;
                case "follow":
                    // 添加或者刷新数据时，都要刷新总集合
                    if (1 == activity.page) {
                        teacherEntityList = new ArrayList();
                    } else {
                        teacherEntityList = new ArrayList(activity.mAdapter.getData());
                    }

                    size = activity.parseComObject(obj, teacherEntityList);
                    break;
                case "my":
                    // 添加或者刷新数据时，都要刷新总集合
                    if (1 == activity.page) {
                        teacherEntityList = new ArrayList();
                    } else {
                        teacherEntityList = new ArrayList(activity.mAdapter.getData());
                    }

                    size = activity.parseComObject(obj, teacherEntityList);
                    break;
            }
        }
        return size;
    }

    /**
     * Runs on the UI thread with the count from the background step.
     */
    private void onPostExecute(TeacherSearchPageActivity activity, Integer result) {
        super.onPostExecute(result);
        AppUtils.dismissProgressDialog();
        // Zero covers a null, unsuccessful or empty response. On the first page nullData empties
        // the current tab and the empty tip shows; on later pages the loaded rows stay.
        if (result==0 && 1 == activity.page){
            activity.searchNull.setVisibility(View.VISIBLE);
            activity.nullData();
            return;
        }
        activity.searchNull.setVisibility(View.GONE);
        switch (activity.typename) {
            case "comprehensive":
                // 刷新adapter
                if (1 == activity.page) {
                    // Page 1 binds a new adapter over the fresh list; later pages copy the
                    // accumulated list into the existing adapter through showLoadedPage.
                    activity.mAdapter = new TeacherRoundAdapter(activity.mContext,
                            teacherEntityList, activity.user_id,
                            activity.listview_comprehensive);
                    activity.listview_comprehensive.setAdapter(activity.mAdapter);
                } else {
                    showLoadedPage(activity);
                }

                // 判断老师信息是否为空，隐藏或者显示老师信息内容layout和listview头部
                int tSize = activity.infList.size();
                // The header of teacher cards is rebuilt on every page: old cards are removed, and
                // the header is removed before it is added again so the list never holds it twice.
                activity.teacherLayout.removeAllViews();
                if (tSize > 0) {
                    activity.listview_comprehensive.removeHeaderView(activity.viewHead);
                    activity.listview_comprehensive.addHeaderView(activity.viewHead);
                    for (int i = 0; i < tSize; i++) {
                        activity.teacherLayout.addView((activity.addAttachmentView((TeacherInfo) activity.infList.get(i))));
                    }
                } else {
                    activity.listview_comprehensive.removeHeaderView(activity.viewHead);
                }
                // 返回条数不足一页时不再加载更多
                if (result< 20) {
                    // Fewer rows than the page size means the last page was reached: a count of 20
                    // keeps load-more on, while 13 or 0 turns it off.
                    activity.listview_comprehensive.setCanLoadMore(false);
                } else {
                    activity.listview_comprehensive.setCanLoadMore(true);
                }
                break;
            case "teacher":
                if (1 == activity.page) {
                    activity.teacherAdapter = new TeacherInfoAdapter(activity.mContext,
                            teacherInfoList, activity.user_id);
                    activity.listview_teacher.setAdapter(activity.teacherAdapter);
                } else {
                    // These two tabs push the accumulated list with updateData instead of
                    // showLoadedPage.
                    if (teacherInfoList != null) activity.teacherAdapter.updateData(teacherInfoList);
                }
                if (result< 20) {
                    activity.listview_teacher.setCanLoadMore(false);
                } else {
                    activity.listview_teacher.setCanLoadMore(true);
                }
                break;
            case "institution":
                if (1 == activity.page) {
                    activity.teacherAdapter = new TeacherInfoAdapter(activity.mContext,
                            teacherInfoList, activity.user_id);
                    activity.listview_organization.setAdapter(activity.teacherAdapter);
                } else {
                    if (teacherInfoList != null) activity.teacherAdapter.updateData(teacherInfoList);
                }
                if (result< 20) {
                    activity.listview_organization.setCanLoadMore(false);
                } else {
                    activity.listview_organization.setCanLoadMore(true);
                }
                break;
            case "follow":
                // 刷新adapter
                if (1 == activity.page) {
                    activity.mAdapter = new TeacherRoundAdapter(activity.mContext,
                            teacherEntityList, activity.user_id, activity.listview_follow);
                    activity.listview_follow.setAdapter(activity.mAdapter);
                } else {
                    showLoadedPage(activity);
                }
                // 返回条数不足一页时不再加载更多
                if (result< 20) {
                    activity.listview_follow.setCanLoadMore(false);
                } else {
                    activity.listview_follow.setCanLoadMore(true);
                }
                break;
            case "my":
                // 刷新adapter
                if (1 == activity.page) {
                    activity.mAdapter = new TeacherRoundAdapter(activity.mContext,
                            teacherEntityList, activity.user_id, activity.listview_mine);
                    activity.listview_mine.setAdapter(activity.mAdapter);
                } else {
                    showLoadedPage(activity);
                }
                // 返回条数不足一页时不再加载更多
                if (result< 20) {
                    activity.listview_mine.setCanLoadMore(false);
                } else {
                    activity.listview_mine.setCanLoadMore(true);
                }
                break;
        }

    }

    private void onPreExecute(TeacherSearchPageActivity activity) {
        super.onPreExecute();
        // The teacher mode shows its dialog on the activity's mContext, since the task's activity
        // field is null in this mode.
        AppUtils.showProgressDialog(activity.mContext);
    }

    /**
     * Replaces the shared adapter's rows with the accumulated list and redraws; a null list only
     * triggers a redraw.
     */
    private void showLoadedPage(TeacherSearchPageActivity activity) {
        if (teacherEntityList != null) {
            activity.mAdapter.getData().clear();
            activity.mAdapter.getData().addAll(teacherEntityList);
        }
        activity.mAdapter.notifyDataSetChanged();
    }
}
