package com.android.hht.superapp;

import android.content.Context;
import android.os.AsyncTask;

import com.android.hht.superapp.adapter.FileListAdapter;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Searches the cloud by keyword off the UI thread and shows matching folders followed by matching
 * files in the activity's list.
 */
class SearchAsyncTask extends AsyncTask<String, Void, List> {

	Map searchMap = null;
	List folderInfosList = null;
	List fileInfosList =null;
	final SearchActivity activity;
	SearchAsyncTask(SearchActivity activity) {

	
		super();
		this.activity = activity;
		
	}

	@Override
	protected void onPreExecute() {

		AppUtils.showProgressDialog((Context) activity);
	
	}

	@Override
	protected List doInBackground(String... params) {
		
		// params[0] is the space-stripped query. The returned map is read under the keys "folder"
		// and "file".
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
				// The size string is parsed as a long, so a non-numeric value throws
				// NumberFormatException, and then replaced with its formatted text.
				info.setSize(AppUtils.formatFileSize(Long.valueOf(info.getSize())));
			}
			// Files are appended to the folder list, so folders come first and the folder list is
			// what gets returned.
			folderInfosList.addAll(fileInfosList);
		}
	
		return folderInfosList;
	}


	@Override
	protected void onPostExecute(List resultList) {
		
		AppUtils.dismissProgressDialog();
		// A null or empty result still clears mDatas, so results from an earlier search are not
		// left on screen.
		if(resultList!=null &&resultList.size()>0){
			activity.mDatas.clear();
			activity.mDatas.addAll(resultList);
			//更改底部按钮显示状态为 ‘添加到云存’
			activity.mToolsView.cloudView();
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

}
