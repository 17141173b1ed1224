/*
 * Filters a contact list handed over in the "contact" Intent extra by a typed keyword and shows
 * the matches. The search button and the keyboard's search key both call searchContact, which
 * scans the list in memory, refills mIMAddressEntityList in place and creates the adapter over it
 * only once.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.SearchContactListAdapter;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

/**
 * 联系人搜索页面.
 */

public class SearchContactActivity extends RootActivity implements View.OnClickListener {

	private EditText searchEdit;// 编辑框
    private ListView lvData;
    private SearchContactListAdapter mAdapter; 
    private ArrayList mIMAddressEntityList = new ArrayList(); 
    /**
     * Contacts from the "contact" extra; when it is null or empty every search finds nothing.
     */
    private ArrayList mFriendListEntity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contact_layout);
		Intent intent = getIntent();
		mFriendListEntity = (ArrayList) intent.getSerializableExtra("contact");
		initView();
	}
	
	/**
	 * 初始化UI组件.
	 */
	private void initView() {
		AppUtils.setupWindow(this);

		
		// 编辑框
		searchEdit=(EditText) findViewById(R.id.id_search_edit);
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.id_header_back);
		// 搜索按钮
		TextView searchBtn = (TextView) findViewById(R.id.id_search);
		lvData = (ListView)findViewById(R.id.id_show_lv);		
		
		
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		
		searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					AppUtils.hideSoftInput(SearchContactActivity.this);		
					searchContact();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
			
		});
	}
	

	final void searchContact()
	{
		// The keyword is not trimmed, so a lone space is searched as a space.
		String text=searchEdit.getText().toString();
		if(!TextUtils.isEmpty(text)){
			ArrayList searchResult=new ArrayList();
	        if (mFriendListEntity != null && mFriendListEntity.size() > 0)
	        {
	            for (int i = 0;i< mFriendListEntity.size();i++)
	            {
	                IMAddressEntity contact = (IMAddressEntity ) mFriendListEntity.get(i);
	                // A contact matches when its nickname contains the keyword, or, for usertype
	                // "3" only, when its real name does. The test is a case-sensitive substring
	                // match, so "ab" matches "xaby" but not "XABY".
	                if (TextUtils.isEmpty(contact.strNickName) == false && contact.strNickName.contains(text))
	                    searchResult.add(contact);
	                else if ("3".equals(contact.usertype) && TextUtils.isEmpty(contact.strRealName) == false && contact.strRealName.contains(text))
	                	searchResult.add(contact);
	            }
	        }
			// An empty result only shows a toast and leaves the previous matches on screen.
			if(searchResult.isEmpty()){
				Toast.makeText(this,getString(R.string.no_search_contact),Toast.LENGTH_LONG).show();
			}else{
				mIMAddressEntityList.clear(); 
				mIMAddressEntityList.addAll(searchResult);
				if(mAdapter==null){
					mAdapter=new SearchContactListAdapter(this,mIMAddressEntityList);
					lvData.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
				}
		   }
		}else{
			Toast.makeText(this,getString(R.string.search_no_key),Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_header_back:
			finish();
			break;
		case R.id.id_search:
			searchContact();
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
}
