/*
 * Lets the user pick a cloud folder as a download destination, starting at the root folder id "0".
 * executTask fetches the current folder's child folders on a background thread, rebuilds
 * fileInfoList from the response, then shows the names in the list on the UI thread. Tapping a row
 * makes that folder current and reloads; the confirm button returns its id and name to the caller.
 * fid, fName and fileInfoList are shared between the task, the click handlers and onCreate.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownCloudPathActivity extends RootActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Tag string for this screen.
	 */
	public final static String TAG = "DownCloudPathActivity";
	/**
	 * 列表控件
	 */
	SuperPullRefreshListView fileListView;
	/**
	 * 当前用户的uid
	 */
	String uid;
	/**
	 * 当前文件夹的id
	 */
	String fid;
	
	/** 
	 * 列表数据
	 */
	List fileInfoList;
	
	/**
	 * 当前文件夹的名称
	 */
	private String fName;
	
	/**
	 * Skips the request entirely when offline and only shows a toast, so the list keeps its
	 * previous contents.
	 */
	private void executTask(){
		if(AppUtils.isNetworkAvailable(this)){
			new AsyncTask<Void, Void, HashMap>(){
				@Override
				protected HashMap doInBackground(Void... params) {
					// Stays null when the server returns nothing or an exception is thrown before
					// parsing, which onPostExecute reports as a connection failure.
					HashMap resultmap = null;
					try{
						JSONObject object = HttpDao.getFolderAllSon(uid,fid);
						if(null != object){
							resultmap = JsonResultParser.parse(object);
							// The parsed success flag is compared as the string "true", so any
							// other value leaves the previous list entries untouched.
							if("true".equals(resultmap.get("success"))){
								if(null != object){
								JSONArray jsonArray = object.getJSONObject("data").getJSONArray("folders");
								// Cleared only on success, so a failed request keeps the old rows
								// that onItemClick indexes into.
								fileInfoList.clear();
								FileInfo filefInfo;
								JSONObject jsonObject;
								for(int i=0;i<jsonArray.length();i++){
									filefInfo = new FileInfo();
									jsonObject = (JSONObject)jsonArray.get(i);
									filefInfo.setName(jsonObject.optString("Folder_Name"));
									filefInfo.setType("folder");
									filefInfo.setisFolder(true);
									filefInfo.setImageResId(R.drawable.file_folder_foucus);
									filefInfo.setId(jsonObject.optString("Folder_ID"));
									filefInfo.setFId(jsonObject.optString("Folder_FID"));
									filefInfo.setPath("");
									fileInfoList.add(filefInfo);
								}
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					return resultmap;
				}
				@Override
				protected void onPostExecute(HashMap result) {
					super.onPostExecute(result);
					AppUtils.dismissProgressDialog();
					// A non-null result with a non-"true" flag shows the server's message instead
					// of the generic failure text.
					if (null != result) {
						String flag = (String) result.get("success");
						String message = (String) result.get("message");
						if ("true".equals(flag)) {
							int size = fileInfoList.size();
							String[] arrays = new String[size];
							for(int i=0;i<size;i++){
								arrays[i] = ((FileInfo)fileInfoList.get(i)).getName();
							}
							// The adapter shows names only; rows map back to fileInfoList by
							// index.
							ArrayAdapter adapter = new ArrayAdapter(DownCloudPathActivity.this, R.layout.layout_downpath_item,R.id.tv_downpath_name, arrays);
							fileListView.setAdapter(adapter);
						} else {
							AppUtils.showToast(DownCloudPathActivity.this, message);
						}
					} else {
						AppUtils.showToast(DownCloudPathActivity.this,R.string.connectionFailed);
					}
				}
				protected void onPreExecute() {
					super.onPreExecute();
					AppUtils.showProgressDialog(DownCloudPathActivity.this);
				};
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else{
			AppUtils.showToast(this, R.string.net_cant_use);
		}
	}
	
	void initView(){
		Button btn_back = (Button)findViewById(R.id.btn_back);
		TextView txt_ok = (TextView)findViewById(R.id.txt_right);
		TextView txt_title = (TextView)findViewById(R.id.txt_title);
		fileListView = (SuperPullRefreshListView)findViewById(R.id.downpath_list);
		txt_title.setText(R.string.downFilePath);
		txt_ok.setText(R.string.up_down_fileok);
		txt_ok.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		txt_ok.setOnClickListener(this);
		fileListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_right:
			intent = new Intent();
			intent.putExtra("Folder_ID",fid);
			intent.putExtra("Folder_Name", fName);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_path);
		// The uid comes from the stored "UserInfo" preferences and may be null if no user_id was
		// saved.
		uid = new PreferenceStore(this, "UserInfo").getString("user_id", null);
		fileInfoList = new ArrayList();
		// "0" is sent as the folder id for the first load, and it is returned on confirm if no row
		// was tapped, with fName set to the all-files label.
		fid = "0";
		fName = getResources().getString(R.string.ft_fl_cloud_all_file);
		initView();
		executTask();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Subtracts one from the row position, so position 1 maps to fileInfoList index 0; fid and
		// fName change before the reload starts.
		FileInfo filefInfo = (FileInfo)fileInfoList.get(position-1);
		fid = filefInfo.getId();
		fName = filefInfo.getName();
		executTask();
	}
}
