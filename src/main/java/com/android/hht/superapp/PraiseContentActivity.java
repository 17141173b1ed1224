/*
 * Shows the praise contents passed in by PraiseActivity as a list and returns the one the user
 * picks. onCreate takes the list from the intent before initView builds the adapter on it. OK
 * returns the selected content id with RESULT_OK and records an analytics event; back closes
 * without setting a result.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.hht.superapp.adapter.PraiseContentAdapter;
import com.android.hht.superproject.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PraiseContentActivity extends RootActivity implements View.OnClickListener {
	
	private ListView mContentLV;
	private PraiseContentAdapter mAdapter;
	/**
	 * Replaced in onCreate by the intent's list, which must happen before initView passes it to
	 * the adapter.
	 */
	private List mPCIList= new ArrayList();
	
	private void initView(){
		mContentLV = (ListView)findViewById(R.id.mlv_content);
		mAdapter = new PraiseContentAdapter(mPCIList, this);
		mContentLV.setAdapter(mAdapter);
		//back
		findViewById(R.id.bt_content_back).setOnClickListener(this);
		//ok
		findViewById(R.id.bt_ok).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_content_back:
			finish();
			break;
		case R.id.bt_ok:
			
			String selectedContentID = mAdapter.getSelectedContentID();
			// An empty id means no row is selected; the screen stays open and shows a toast
			// instead.
			if(!selectedContentID.equals("")){
				//获取数据并跳转
				Intent intent = new Intent();
				// This key must match the one PraiseActivity reads in onActivityResult.
				intent.putExtra("com.android.hht.superapp."
						+"PraiseContentActivity.SelectedContentID", selectedContentID);
				setResult(RESULT_OK, intent);
				MobclickAgent.onEvent(this,"point_praise","点赞次数");
				finish();
			}else{
				//提示未选择
				AppUtils.showToast(PraiseContentActivity.this, R.string.unselectedanyitem);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_content);
		mPCIList = getIntent().getParcelableArrayListExtra("com."
			+"android.hht.superapp.PraiseContentActivity.ContentList");
		initView();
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
