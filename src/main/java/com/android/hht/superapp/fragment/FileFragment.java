/*
 * Hosts the file-management screen: it inflates a shell layout, puts a local-files child fragment
 * into the file_layout container, and swaps it with a cloud-files child when the radio group
 * changes. Taps on the header buttons and on a drop-down menu all go through one onClick switch,
 * which opens other activities, shows the new-folder input popup, or fires a shake callback. A
 * broadcast receiver registered in onCreateView and unregistered in onDestroy forwards refresh
 * requests to the local child. The static fields expose the edit-bar views, the current tab and
 * the user id to other classes, so they hold whatever the most recently created instance wrote.
 */
package com.android.hht.superapp.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.DownloadListActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.SearchActivity;
import com.android.hht.superapp.SelectConnectActivity;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.InputPopWindow;
import com.android.hht.superapp.view.InputPopWindow.InputPopUpOKListener;
import com.android.hht.superproject.util.PreferenceStore;

@SuppressLint("ValidFragment")
public class FileFragment extends Fragment implements OnClickListener,
		OnCheckedChangeListener, InputPopUpOKListener{
	/**
	 * Rebuilt by initPopu on every tap of the more button; the menu-item cases in onClick dismiss
	 * it without a null check, which holds because those items only exist inside its view.
	 */
	PopupWindow moreWindow;
	/**
	 * Created on the first new-folder request and then reused, with this fragment as its OK
	 * listener, so the typed name comes back through inputPopUpOK.
	 */
	private InputPopWindow newWindow;
	private RadioButton nativeBtn, cloudBtn;
	private FragmentTransaction ft=null;    //Fragment的容器
	private NativeFileFragment nativeFileFragment=null;	
	private YunFileFragment yunFileFragment=null;
	public View fileLayoutView=null;
	/**
	 * These start as null and are only set by initView, so setVisible needs onCreateView to have
	 * run first.
	 */
	public static RelativeLayout checkLayout=null,selectLayout=null;
	/**
	 * Refreshed from the UserInfo preferences each time the cloud tab is chosen; it is null when
	 * no user_id is stored.
	 */
	public static String uid=null;
	public static TextView file_select_num;
	public static int checkNum;
	public static TextView file_cancel,file_select;
	/**
	 * Reset to 0 in onCreateView and written on every tab switch.
	 */
	public static int currentTab=0; // 当前所在tab页   0：本地，1：云盘
	private BroadcastReceiver mReceiver;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fileLayoutView = inflater.inflate(R.layout.file_layout, container, false);
		initView();
		
		// The local tab is shown on creation unless one was already restored into the container,
		// and currentTab is reset to 0 so the static state matches it.
		Fragment existing=getFragmentManager().findFragmentById(R.id.file_layout);
		// A NativeFileFragment found in the container is reused instead of adding a second copy;
		// if some other fragment occupies it, nothing is added and nativeFileFragment stays null.
		if(existing instanceof NativeFileFragment){
			nativeFileFragment=(NativeFileFragment)existing;
		}else if(existing==null){
		ft = getFragmentManager().beginTransaction();
		//将fileLayout加入到文件管理的根视图中
		nativeFileFragment=new NativeFileFragment();
		ft.add(R.id.file_layout, nativeFileFragment);
		ft.commit();
		}
		currentTab=0;

		// The receiver is created once per instance, so a repeated onCreateView on the same
		// fragment does not register it a second time.
		if(mReceiver==null){
		mReceiver=new BroadcastReceiver(){  
            public void onReceive(Context context, Intent intent) {  
              
                // A missing extra gives null, which is passed unchanged to the local child.
                String destination=intent.getStringExtra("com.android.hht.superapp.refreshData.Destination");  
                reFreshData(destination);  
            }  
        };  
         
        IntentFilter filter = new IntentFilter("com.android.hht.superapp.refreshData");  
        getActivity().registerReceiver(mReceiver, filter); //注册  		
		}
		return fileLayoutView;
	}	
	

	//收到刷新广播时，刷新本地文件数据
	final void reFreshData(String destination){
		// Refreshes are dropped when this fragment is hidden, when the local child was never
		// created, or when it is not attached, as after the cloud tab has replaced it.
		if(false==isHidden()){
			if(null!=nativeFileFragment){
				if(true==nativeFileFragment.isAdded()){
					nativeFileFragment.reFreshData(destination);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(mReceiver!=null){
			// The receiver is tied to the fragment's whole life rather than to its view, matching
			// the one registration made in onCreateView.
			getActivity().unregisterReceiver(mReceiver);	
		}
		super.onDestroy();
	}

	/**************初始化更多弹出框*******************/
	private void initPopu() {
		View moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.more_menu_layout, null);
		// A non-null background is set below so that outside touches and back can dismiss the
		// popup; the match-parent size makes moreView cover the screen, and its click listener
		// closes the menu on taps that miss an item.
		moreWindow = new PopupWindow(moreView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		moreWindow.setBackgroundDrawable(new BitmapDrawable());
		moreWindow.setFocusable(true);
		moreWindow.setOutsideTouchable(true);
		TextView newFolder = (TextView) moreView.findViewById(R.id.new_folder);
		TextView search = (TextView) moreView.findViewById(R.id.search);
		TextView download = (TextView) moreView.findViewById(R.id.download);
		TextView shake = (TextView) moreView.findViewById(R.id.shake_now);
		// The shake entry is forced visible here, overriding whatever visibility the layout gives
		// it.
		shake.setVisibility(View.VISIBLE);
		newFolder.setOnClickListener(this);
		search.setOnClickListener(this);	
		download.setOnClickListener(this);
		shake.setOnClickListener(this);
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreWindow.dismiss();
			}
		});
	}
	
	static public void setVisible(){
    	checkLayout.setVisibility(View.INVISIBLE);
    	selectLayout.setVisibility(View.INVISIBLE);
	}	
   
	/**
	 * Must run after fileLayoutView is inflated; it overwrites the static views, so other classes
	 * using them see this instance's layout.
	 */
	public void initView(){  	
		checkLayout=(RelativeLayout)fileLayoutView.findViewById(R.id.file_check);
		selectLayout=(RelativeLayout)fileLayoutView.findViewById(R.id.file_select_layout);
		
		Button more=(Button)fileLayoutView.findViewById(R.id.more);
		Button connect=(Button)fileLayoutView.findViewById(R.id.file_connect);
		RadioGroup rg=(RadioGroup)fileLayoutView.findViewById(R.id.file_rg);
		nativeBtn=(RadioButton)fileLayoutView.findViewById(R.id.local_file); 
		cloudBtn=(RadioButton)fileLayoutView.findViewById(R.id.yun_file);
		
		//文件拷贝编辑布局控件
		file_cancel=(TextView)fileLayoutView.findViewById(R.id.file_cancel);
		file_select=(TextView)fileLayoutView.findViewById(R.id.file_select);
		file_select_num=(TextView)fileLayoutView.findViewById(R.id.file_select_num);
		
		more.setOnClickListener(this);
		connect.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
	}
	

	/**本地/云盘RadioButton切换处理*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.local_file:
				nativeBtn.setTextColor(getResources().getColor(
						R.color.tab_main_bg));
				cloudBtn.setTextColor(getResources().getColor(
						R.color.setting_text));
				// The local child is kept across switches and re-added with replace; its onResume
				// is called directly before the transaction re-attaches it.
				if(nativeFileFragment==null){
					nativeFileFragment=new NativeFileFragment();
				}
				else{
					nativeFileFragment.onResume();
				}
				ft = getFragmentManager().beginTransaction();
				//将fileLayout加入到文件管理的根视图中
				ft.replace(R.id.file_layout, nativeFileFragment);
				ft.commit();
				currentTab=0;
				break;
			case R.id.yun_file:
				uid=new PreferenceStore(getActivity(),"UserInfo").getString("user_id", null);	
				nativeBtn.setTextColor(getResources().getColor(
						R.color.setting_text));
				cloudBtn.setTextColor(getResources().getColor(
						R.color.tab_main_bg));
				// Unlike the local child, a new cloud fragment is built on every switch, so
				// nothing of the previous cloud fragment is kept; uid is refreshed just before.
				yunFileFragment=new YunFileFragment();
				ft = getFragmentManager().beginTransaction();
				//将yunFileLayout加入到文件管理的根视图中
				ft.replace(R.id.file_layout, yunFileFragment);
				ft.commit();
				currentTab=1;
				break;
			default:
				break;

		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:			
			initPopu();
			RelativeLayout newWindowLayout = (RelativeLayout) fileLayoutView
					.findViewById(R.id.file_check);
			// The menu drops down under the file_check bar with zero offset.
			moreWindow.showAsDropDown(newWindowLayout, 0, 0);
			break;
		case R.id.file_connect:			
			startActivity(new Intent().setClass(getActivity(),
					SelectConnectActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.new_folder:
			moreWindow.dismiss();
			if (newWindow == null) {
				newWindow = new InputPopWindow(getActivity(), 0);
				newWindow.setInputPopUpOKListener(this);
			}
			newWindow.initWindowUI("");
			newWindow.showPopWindow();
			break;
		case R.id.search:
			moreWindow.dismiss();
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			// The selector extra follows whichever child is visible; if neither is, no extra is
			// sent, and because the yun check runs second it would win if both were visible.
			if(nativeFileFragment!=null&&nativeFileFragment.isVisible()){
				searchIntent.putExtra("selector", "native");
			}
			if(yunFileFragment!=null&&yunFileFragment.isVisible()){
				searchIntent.putExtra("selector", "yun");
			}
			startActivity(searchIntent);
			break;
		case R.id.download:
			Intent downloadIntent=new Intent(getActivity(), DownloadListActivity.class);
			downloadIntent.putExtra("download", "download");
			downloadIntent.putExtra("type","0");
			getActivity().startActivity(downloadIntent);
			moreWindow.dismiss();
			break;
		case R.id.shake_now:
			// Sends the shake request, with no payload, to whatever callback is registered under
			// NativeFileFragment's tag.
			CallbackUtils.callCallback(NativeFileFragment.TAG, CallbackBundleType.CALLBACK_SHAKE_PROC, null);
			moreWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void inputPopUpOK(String fileName) {
		// The name goes only to a visible child, so the folder is created in the tab on screen; a
		// hidden or detached child is skipped.
		if(nativeFileFragment!=null){
			if(nativeFileFragment.isVisible()){
				nativeFileFragment.createNewFolder(fileName);
			}
		}
		if(yunFileFragment!=null){
			if(yunFileFragment.isVisible()){
				yunFileFragment.createNewFolder(fileName);
			}
		}
	}
}
