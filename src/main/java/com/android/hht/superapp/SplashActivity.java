/*
 * Decides at launch whether to show a five-page swipeable intro or go straight into the app. The
 * "setting_splash" flag in the "Settings" preferences picks the path. When it is set, loadMainUi
 * waits 1500 ms, then checkRelogin chooses LoginActivity or SuperActivity and the splash finishes.
 * When it is unset, initView fills a ViewPager from prepareData's image views, and the login and
 * register buttons appear only on the last page. Either button sets the flag, so later launches
 * skip the intro. On both paths the app data and cache directories are created and
 * AppUtils.initApp runs.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SplashActivity extends RootActivity implements OnPageChangeListener,View.OnClickListener{

	protected static final String TAG = "SplashActivity";

	/**
	 * One ImageView per drawable from getImageResIDs, built by prepareData; the pager adapter
	 * reads it through its activity reference.
	 */
	List imageViewList ;

	private static final String IMMEDIATELY_REGISTER="immediately_register";
	/**设置参数的存储*/
	private PreferenceStore settingPre;
	public Timer timer;
	/**
	 * Holds the login and register buttons, which are shown only on the last pager page; it is
	 * never looked up when the intro is skipped.
	 */
	private RelativeLayout splash_relative;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_splash);
		MyApplication.getInstance().SaveContacts(this);
		//友盟统计测试支持
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);
		settingPre=new PreferenceStore(this, "Settings");
		// The default false means a first launch, or cleared preferences, shows the intro.
		boolean isSetted=settingPre.getBoolean("setting_splash", false);
		if(isSetted){
			loadMainUi(1500);
		}else{
			initView();
		}
		//Create super data dir for app
		createSuperFile();
		AppUtils.initApp(this);
		
	}

	private void initView(){
		splash_relative=(RelativeLayout) findViewById(R.id.splash_relative);
		Button login=(Button) findViewById(R.id.splash_login);
		Button register=(Button) findViewById(R.id.splash_register);
		ViewPager vp=(ViewPager)findViewById(R.id.vp);
		prepareData();
		// prepareData must run before this line, because the adapter's instantiateItem and
		// destroyItem index into imageViewList.
		vp.setAdapter(new ViewPagerAdapter(this));
		vp.setOnPageChangeListener(this);

		login.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		
	}

	/** 准备数据 */
	private void prepareData() {
		imageViewList = new ArrayList();

		// 准备要显示的图片
		int[] imageResIDs = getImageResIDs();
		for (int i = 0; i < imageResIDs.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(imageResIDs[i]);
			imageViewList.add(iv);
		}
	}
	final int[] getImageResIDs() {
		return  new int[] { R.drawable.splash_start, R.drawable.splash,
				R.drawable.splash_start_02, R.drawable.splash_start_03,
				R.drawable.splash_start_04};
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 4 is the last of the five images; swiping back from it hides the buttons again.
		if(4 == arg0){
			splash_relative.setVisibility(View.VISIBLE);
		}else{
			splash_relative.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	
	private void loadMainUi(long delay){
		// The Handler binds to the main thread, so run executes there after the delay; the login
		// button passes 0, which runs it on the next pass of the message loop.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean relogin = checkRelogin();
				if (relogin) {
					Intent intent=new Intent(SplashActivity.this,LoginActivity.class);
					intent.putExtra("relogin", relogin);
					startActivity(intent);
				}else {
					intentToActivity(SuperActivity.class);
					overridePendingTransition(R.anim.base_in, R.anim.base_out);
				}
				// Finishing removes the splash, so Back from the next screen does not return here.
				finish();
			}
		}, delay);
		
	}
	
	//判断是否要重新登录
	final boolean checkRelogin() {
		// Returns true in two cases: a stored user id with a non-zero login time more than 29 days
		// old, or a non-empty UserInfo store that lacks "imsign" (that store is also wiped). Every
		// other case, including an exception such as a non-numeric logintime, returns false.
		boolean flag = true;
		try {
			PreferenceStore store = new PreferenceStore(SplashActivity.this, "UserInfo");
			String loginTime = store.getString("logintime", "0");
			String userId= store.getString("user_id", null);
			String sign = store.getString("imsign", null);
			Map<String, ?> all = store.getAll();

			long lLoginTime = Long.valueOf(loginTime);
			// logintime is stored in seconds and is multiplied to milliseconds here; for example
			// 1,500,000,000 becomes 1,500,000,000,000. The default "0" gives 0, which the next
			// test excludes.
			long day = AppUtils.daysSince(lLoginTime * 1000);
			
			if((userId != null&&0 != lLoginTime && day>29)){
				return flag;
			}else if( !all.isEmpty()&&sign == null) {
				// Clears every key in UserInfo, not only the missing sign.
				store.clear();
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	//intent切换到对应Activity
	final void intentToActivity(Class cls){
		Intent intent=new Intent(this,cls);
		startActivity(intent);
	}

	private void createSuperFile() {
		File file = new File(AppUtils.getSuperDir());
		// Each directory is made only if absent, and mkdir creates a single path level.
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(AppUtils.getSuperCacheDir());
		if (!file.exists()) {
			file.mkdir();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_login:
			// Committed before leaving so the next launch takes the direct 1500 ms path.
			settingPre.putBoolean("setting_splash", true);  
			settingPre.commit();  
			loadMainUi(0);
			break;
		case R.id.splash_register:
			settingPre.putBoolean("setting_splash", true);  
			settingPre.commit();  
			Intent intent=new Intent(this,RegisterActivity.class);
			intent.putExtra("immediately", IMMEDIATELY_REGISTER);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * getCount comes from getImageResIDs (five) while the views come from imageViewList; position
	 * modulo the list size maps a page to its view, which is the same index when both hold five
	 * entries.
	 */
	static class ViewPagerAdapter extends PagerAdapter {

		final SplashActivity activity;

		ViewPagerAdapter(SplashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) activity.imageViewList
					.get(position % activity.imageViewList.size()));

		}

		@Override
		public int getCount() {
			return activity.getImageResIDs().length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView((View) activity.imageViewList.get(position
					% activity.imageViewList.size()));
			return activity.imageViewList
					.get(position % activity.imageViewList.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

	}

}
