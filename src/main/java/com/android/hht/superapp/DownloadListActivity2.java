/*
 * Hosts two tabs, a download file list and a transfer list, swapping fragments inside one
 * FrameLayout as the radio group changes. Views are held in public static fields so other classes
 * can toggle the title bar, selection bar and tool view directly. Two CallbackBundle handlers are
 * registered with CallbackUtils in onCreate and removed in onDestroy: one drives selection mode,
 * the other switches to the transfer tab. The right title button opens a popup menu whose items
 * are routed back through onClick.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.fragment.DownloadFileFragment;
import com.android.hht.superapp.fragment.TransferFileListFragment;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.ToolsView;

import java.util.List;

/**
 * 文件传输主界面
 */
public class DownloadListActivity2 extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
	/**
	 * This value is the key under which cb is registered and unregistered with CallbackUtils.
	 */
	public static final String TAG = "DownloadListActivity";
	private Fragment fragment = null;
	private FragmentTransaction ft = null;
	/**
	 * These static fields are assigned in initView, so each new instance of this screen overwrites
	 * the previous one's references.
	 */
	public static LinearLayout downloadlist_line_layout;
	/**
	 * 标题控件布局
	 */
	public static RelativeLayout titleLayout;
	/**
	 * 选择模块的标题控件布局
	 */
	public static RelativeLayout selectLayout;
	public static RelativeLayout nulldata_rl;
	/**
	 * 标题控件
	 */
	public static TextView titleText;
	/**
	 * 选择模块的标题控件
	 */
	public static TextView titleNumText;
	/**
	 * 标题控件的右边按钮
	 */
	public static TextView rightText;
	/**
	 * 本地选择模块的取消按钮
	 */
	public static TextView file_cancel;
	/**
	 * 本地选择模块的全选按钮
	 */
	public static TextView selectText;
	public static ToolsView toolView = null;
	PopupWindow moreWindow;
	/**
	 * With "isAll" true, only the count label is refreshed from "isAllNum". Otherwise it enters
	 * selection mode: it hides the title, tabs and divider, shows the selection bar and tool view,
	 * and sets the toggle label from "selectNum" and "count". For example, 3 of 3 selected shows
	 * the deselect-all text, while 2 of 3 shows the select-all text.
	 */
	CallbackBundle cb = new CallbackBundle() {
		
		@Override
		public void IMcallback(List objects) {
			
		}
		
		@Override
		public void callback(Bundle bundle) {
			if(bundle.getBoolean("isAll")){
				titleNumText.setText(String.format(getResources().getString(R.string.localfile_selectNum), bundle.getInt("isAllNum")));
			}else{
				titleLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.VISIBLE);
				filemanager_native_rg.setVisibility(View.GONE);
				downloadlist_line_layout.setVisibility(View.GONE);
				// nativeView is called only when the tool view is not already visible, so repeated
				// callbacks do not reinitialize it.
				if(!toolView.isShown()){
					toolView.setVisibility(View.VISIBLE);
					toolView.nativeView();
				}
				int selectNum = bundle.getInt("selectNum");
				int count = bundle.getInt("count");
				titleNumText.setText(String.format(getResources().getString(R.string.localfile_selectNum), selectNum));
				if(selectNum == count){
					selectText.setText(R.string.local_notselected_all);
				}else {
					selectText.setText(R.string.local_selected_all);
				}
			}
		}
	};
	
	/**标题栏控件***/
	private RadioButton filemanager_download_rb;
	/**标题栏控件***/
	private RadioButton filemanager_transfer_rb;
	/**文件传输界面 radiogroup控件**/
	public static FrameLayout filemanager_content_layout;
	private TextView filemanager_list_left_line,filemanager_list_right_line;
	public static RadioGroup filemanager_native_rg;
	
	/**
	 * Registration key for transferBegin; the callback type is passed separately.
	 */
	private final static  String CALLBACK_TRANSFER_BEGIN = "CALLBACK_TRANSFER_BEGIN";
	
	/**
	 * Moves the screen to the transfer tab when a transfer starts. setColor checks the transfer
	 * radio button, which can also fire onCheckedChanged, and this handler then installs a fresh
	 * TransferFileListFragment.
	 */
	CallbackBundle transferBegin = new CallbackBundle() {
		
		@Override
		public void IMcallback(List objects) {
		}
		
		@Override
		public void callback(Bundle bundle) {
			setColor(R.id.filemanager_transfer_rb);
			TransferFileListFragment defaultFragment = new TransferFileListFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(R.id.filemanager_content_layout, defaultFragment);
			fragmentTransaction.commit();
		}
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadlist2);
		// initView must run before the fragment is added and the callbacks are registered, because
		// cb uses the static views it assigns.
		initView();
		fragment = new DownloadFileFragment();
		ft = getFragmentManager().beginTransaction();
		// The download list is the initial tab; later tab changes use replace.
		ft.add(R.id.filemanager_content_layout, fragment);
		ft.commit();
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT, cb);
		CallbackUtils.registerCallback(CALLBACK_TRANSFER_BEGIN, CallbackBundleType.CALLBACK_TRANSFER_BEGIN,transferBegin);
	}

	
	/**
	 * Builds a new full-screen, focusable popup on every press of the right title button. The
	 * auto, cloudLink and guide items send their clicks to this activity's onClick.
	 */
	private void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(
				R.layout.activity_mainmenu, null);
		moreWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// PopupWindow needs a background drawable for outside touches and back presses to dismiss
		// it.
		moreWindow.setBackgroundDrawable(new BitmapDrawable());
		moreWindow.setFocusable(true);
		moreWindow.setOutsideTouchable(true);

		TextView autoItm = (TextView) popupView
				.findViewById(R.id.auto);
		autoItm.setVisibility(View.VISIBLE);
		autoItm.setOnClickListener(this);
		TextView cloudItm = (TextView) popupView
				.findViewById(R.id.cloudLink);
		cloudItm.setText(getResources().getString(R.string.nativei_receive_file));
		TextView guideItm = (TextView) popupView.findViewById(R.id.guide);
		cloudItm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sns_sys_img, 0, 0, 0);
		cloudItm.setVisibility(View.VISIBLE);
		cloudItm.setOnClickListener(this);
		guideItm.setOnClickListener(this);
		// The popup fills the screen, so a tap anywhere outside a menu item closes it.
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreWindow.dismiss();
			}
		});
	}
	
	/**
	 * Looks up the title bar, selection bar, tab group, divider lines, tool view and content
	 * frame, and wires their listeners to this activity.
	 */
	private void initView(){
		/** 标题控件**/
		titleLayout = (RelativeLayout)findViewById(R.id.layou_downloadlist_title);
		/** 选择模块的标题控件**/
		selectLayout = (RelativeLayout)findViewById(R.id.file_select_title);
		nulldata_rl = (RelativeLayout)findViewById(R.id.file_downLoadNullData);
		
		titleText = (TextView)findViewById(R.id.txt_title);
		titleText.setText(getResources().getString(R.string.transflist_file));
		rightText = (TextView)findViewById(R.id.txt_right);
		rightText.setBackgroundResource(R.drawable.button_local_more_selector);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		titleNumText = (TextView)findViewById(R.id.file_select_num);
		file_cancel = (TextView)findViewById(R.id.file_select_cancel);
		file_cancel.setOnClickListener(this);
		selectText = (TextView)findViewById(R.id.file_select_all);
		selectText.setOnClickListener(this);
		
		/**  文件传输界面 radiogroup控件 start ****/
		filemanager_native_rg = (RadioGroup) findViewById(R.id.filemanager_native_rg);
		filemanager_download_rb = (RadioButton) findViewById(R.id.filemanager_download_rb);
		filemanager_transfer_rb = (RadioButton) findViewById(R.id.filemanager_transfer_rb);
		
		filemanager_list_left_line = (TextView) findViewById(R.id.filemanager_list_left_line);
		filemanager_list_right_line = (TextView) findViewById(R.id.filemanager_list_right_line);
		downloadlist_line_layout = (LinearLayout) findViewById(R.id.downloadlist_line_layout);
		toolView = (ToolsView) findViewById(R.id.filemanager_toolview);
		
		
		//加载监听器
		filemanager_native_rg.setOnCheckedChangeListener(this);
		Button btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		 filemanager_content_layout = (FrameLayout) findViewById(R.id.filemanager_content_layout);
		
	}

	/**
	 * <p>Title:setColor </p>
	 * <p>Description:设置控件颜色</p>
	 */
	final void setColor(int checkedId) {
		/** 恢复所有文字的默认颜色*/
		filemanager_download_rb.setTextColor(getResources().getColor(R.color.gray_blue));
		filemanager_transfer_rb.setTextColor(getResources().getColor(R.color.gray_blue));
		/** 恢复所有横线的默认颜色*/
		filemanager_list_left_line.setBackgroundColor(getResources().getColor(R.color.gray_back));
		filemanager_list_right_line.setBackgroundColor(getResources().getColor(R.color.gray_back));
		switch (checkedId) {
		case R.id.filemanager_download_rb:
			/*** 设置选中文字颜色*/
			filemanager_download_rb.setChecked(true);
			filemanager_download_rb.setTextColor(getResources().getColor(R.color.login_registration));
			/** 设置选中横线颜色*/
			filemanager_list_left_line.setBackgroundColor(getResources().getColor(R.color.blue));
			break;
		case R.id.filemanager_transfer_rb:/** 传输列表**/
			/*** 设置选中文字颜色*/
			filemanager_transfer_rb.setChecked(true);
			filemanager_transfer_rb.setTextColor(getResources().getColor(R.color.login_registration));
			/*** 设置选中横线颜色*/
			filemanager_list_right_line.setBackgroundColor(getResources().getColor(R.color.blue));
			break;
		}
		
		
	}

	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		String shownText;
		switch(v.getId()){
		case R.id.btn_back:
				finish();
			break;
		// Leaves selection mode by reversing the layout changes made in cb. It then tells the
		// listeners under "FileListAdapter" and "DownloadFileFragment" to clear the selection and
		// hide checkboxes.
		case R.id.file_select_cancel:/**取消**/
			toolView.setVisibility(View.GONE);
			filemanager_native_rg.setVisibility(View.VISIBLE);
			downloadlist_line_layout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			selectText.setText(R.string.local_selected_all);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSelectAll", false);
			bundle.putBoolean("checkbox", false);
			CallbackUtils.callCallback("FileListAdapter", CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_NAVIGATIONBAR, bundle);
			CallbackUtils.callCallback("DownloadFileFragment", CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT, bundle);
			break;
		case R.id.file_select_all:/**全选 部分选***/
			// Chooses the action by comparing the button's current text with the two resource
			// strings, so the label itself holds the toggle state.
			shownText = selectText.getText().toString(); //获取按钮上显示的字样            
            String selectAllText = this.getString(R.string.local_selected_all); //获取全选字样  
            String deselectAllText = this.getString(R.string.local_notselected_all);//获取全不选字样  
            if(selectAllText.equals(shownText)){//判断为全选，将按钮上显示的改为全部取消字样  
            	// The label flips before the callback is sent, so the next press does the opposite
            	// action.
            	selectText.setText(deselectAllText);//设置按钮现实的字样  
           
            	/*** 选择全部***/
            	Bundle b = new Bundle();
            	b.putBoolean("isSelectAll", true);
            	CallbackUtils.callCallback("FileListAdapter", CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_NAVIGATIONBAR, b);
            }else{//否则将按钮上显示的改为全选字样  
            	selectText.setText(selectAllText);//设置按钮现实的字样 
            	/*** 回到最初***/
            	Bundle b = new Bundle();
            	b.putBoolean("isSelectAll", false);
            	CallbackUtils.callCallback("FileListAdapter", CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_NAVIGATIONBAR, b);
            }
			break;
		// A new popup is built each time and anchored below menu_Layout.
		case R.id.txt_right:/**弹出同步窗口**/
			initPopup();
			RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menu_Layout);
			moreWindow.showAsDropDown(menuLayout, 0, 0);
			break;
		case R.id.auto:
			Intent intent_lan = new Intent(this,SelectConnectActivity.class);
			startActivity(intent_lan);
			moreWindow.dismiss();
			break;
		case R.id.cloudLink:
			moreWindow.dismiss();
			// Sends a shake-process request to the "NativeReceiveFile" listener with no bundle.
			CallbackUtils.callCallback("NativeReceiveFile", CallbackBundleType.CALLBACK_SHAKE_PROC, null);
			break;
		case R.id.guide:
			// 搜索
			Intent it = new Intent(this, SearchActivity.class);
			// The "native" selector value is passed to the search screen.
			it.putExtra("selector", "native");
			startActivity(it);
			moreWindow.dismiss();
		break;
		}
	}
	/**
	 * Since super is not called, the framework's view and fragment state is not written to
	 * outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	



	@Override
	protected void onDestroy() {
		// Unregisters both keys used in onCreate, so CallbackUtils no longer calls handlers that
		// refer to this destroyed screen.
		CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_UPDATE_SELECTFILECOUNT);
		CallbackUtils.unRegisterCallback(CALLBACK_TRANSFER_BEGIN, CallbackBundleType.CALLBACK_TRANSFER_BEGIN);
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Recolors the tabs first. An unrecognized id leaves the previous fragment instance in
		// place, and that instance is replaced back into the frame.
		setColor(checkedId);
		switch (checkedId) {
		case R.id.filemanager_download_rb:
			fragment = new DownloadFileFragment();
			break;
		case R.id.filemanager_transfer_rb:
			fragment = new TransferFileListFragment();
			break;
		default:
			break;
		}
		ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.filemanager_content_layout, fragment);
		// The fragment is attached right after replace, in the same transaction.
		ft.attach(fragment);
		ft.commit();
	}
	
}
