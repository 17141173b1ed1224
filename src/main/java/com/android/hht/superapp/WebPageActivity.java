/*
 * Shows the web address passed in the intent extra "url" inside a WebView and uses the page's
 * title as the screen title. When the address contains one of a list of domain suffixes, a label
 * shows its host. Without a network, a retry area is shown instead, and tapping it calls webPage
 * again. The "more" button opens a popup grid whose items copy the link, reload the page or open
 * it in an external viewer.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.WebPageAdapter;
import com.android.hht.superproject.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private WebView mWebView;	
	private String allUrl;
	TextView title_view;
	private TextView provide_tv,cancel;
	private Context mContext = null;
	private RelativeLayout network_judgment_rl;
	private PopupWindow moreWindow;
	private GridView gridview_share;
	private WebPageAdapter webPageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage_layout);
		mContext= this;
		initView();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		allUrl = getIntent().getStringExtra("url");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		title_view = (TextView) findViewById(R.id.title_view);
		TextView more_vi = (TextView) findViewById(R.id.more_vi);
		provide_tv = (TextView) findViewById(R.id.provide_tv);
		// Each suffix found in the address triggers getHostName. An address like "a.com.cn"
		// matches ".com" and ".cn", so the label is set twice with the same host.
		String url_n[]={com_2,net,cn,org,ints,edu,gov,mil,biz,info,name,pro,museum,aero,coop,travel,asia,jobs,mobi,tel,cat};
		for (int i = 0; i < url_n.length; i++) {
			if (allUrl.indexOf(url_n[i])!=-1) {
				getHostName(allUrl);
			}
		}
		network_judgment_rl = (RelativeLayout) findViewById(R.id.network_judgment_rl);
		back_btn.setOnClickListener(this);
		more_vi.setOnClickListener(this);
		network_judgment_rl.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.video_web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		webPage();
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				title_view.setText(title);
			}
        });
	}

	private void webPage() {		
		// The retry layout is hidden on success and shown on failure, so network_judgment_rl must
		// be bound before this runs.
		if (AppUtils.isNetworkAvailable(mContext)) {
			network_judgment_rl.setVisibility(View.GONE);
			mWebView.loadUrl(allUrl);
			mWebView.setWebViewClient(new WebViewClient() {  
				// Loads every link in this same WebView rather than handing it to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {  
					view.loadUrl(url);  
					return true;  
				}  
			});
		}else {
			AppUtils.showToast(mContext,R.string.link_tointernet);
			network_judgment_rl.setVisibility(View.VISIBLE);
		}
	}
	
	public String getHostName(String url){
		int index = 0;
		String temp = "";
		if(url.indexOf("://")!=-1){
			index = url.indexOf("://");
			temp = url.substring(index+3);
		}else{
			temp = url;
		}
		if(temp.indexOf("/")!=-1){
			index = temp.indexOf("/");
			temp = temp.substring(0, index);
		}
		provide_tv.setText(String.format(getResources().getString(R.string.text_pl),temp));
		return temp;
	}
	private static String com_2 =".com";
	private static String net =".net";
	private static String cn =".cn";
	private  String org=".org";
	private  String ints=".int";
	private  String edu =".edu";
	private  String gov =".gov";
	private  String mil=".mil";
	private  String biz=".biz";
	private  String info =".info";
	private  String name =".name";
	private  String pro=".pro";
	private  String museum=".museum";
	private  String aero =".aero";
	private  String coop=".coop";
	private  String travel=".travel";
	private  String asia=".asia";
	private  String jobs=".jobs";
	private  String mobi=".mobi";
	private  String tel =".tel";
	private  String cat=".cat";
	public void regularExpression() {
		Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
		Matcher matcher = p.matcher(allUrl);
		if(matcher.find()) {
			provide_tv.setText(String.format(getResources().getString(R.string.text_pl),matcher.group()));
		}
	}
	
	private void initPopu() {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.av_popupwind_web, null);
		// A new full-screen, focusable popup is built on every "more" click and filled from
		// R.array.more_option.
		moreWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		gridview_share = (GridView) mView.findViewById(R.id.gridview_share);
		gridview_share.setSelector(new ColorDrawable(Color.TRANSPARENT));
		cancel = (TextView) mView.findViewById(R.id.cancel);
		gridview_share.setOnItemClickListener(this);
		cancel.setOnClickListener(this);
		String[] stringArray = getResources().getStringArray(R.array.more_option);
		webPageAdapter = new WebPageAdapter(mContext, stringArray);
		gridview_share.setAdapter(webPageAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.back_btn:
			finish();
			break;
		//更多按钮
		case R.id.more_vi:
			initPopu();
			moreWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.network_judgment_rl:
			webPage();
			break;
		case R.id.cancel:
			moreWindow.dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the activity instead of stepping back through WebView
		// history. Repeated key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			finish();
			return false;
		}else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item 0 copies the address, item 1 reloads through webPage, and item 2 opens the address
		// with ACTION_VIEW. The popup is dismissed after any item.
		if (position==0) {
			AppUtils.copyToClipboard(mContext, allUrl);
			AppUtils.showToast(mContext, R.string.copy_text_done);
		}
		if (position==1) {
			webPage();
		}
		if (position==2) {
			Intent intent = new Intent(Intent.ACTION_VIEW);   
			intent.setData(Uri.parse(allUrl));   
			mContext.startActivity(intent); 
		}
		if (moreWindow!=null) {
			moreWindow.dismiss(); 
		}
	}
}
