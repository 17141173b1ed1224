/*
 * Shows search results in five tabs (comprehensive, teacher, institution, follow, mine), each a
 * pull-refresh list page inside a ViewPager. onCreate reads the stored user id and the intent
 * keyword, places the tab cursor, builds the five pages and wires the pager. When the pager
 * settles on a page, onPageScrolled sets typename, resets page to 1 and calls searchTask, which
 * starts a SearchAsyncTask on the thread pool when the network is up. Load-more raises page and
 * searches again without clearing earlier teacher entries. parseComObject and parseTeacherObject
 * turn a response into adapter lists, and nullData empties the list of the tab named by typename.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.MyPagerAdapter;
import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superapp.adapter.TeacherRoundAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.JsonParse;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own pager listener, which moves the cursor and loads the settled tab, and as the
 * click listener for the search, cancel and clear buttons and the five tab labels.
 */
public class TeacherSearchPageActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Values of typename; onPageScrolled maps pager positions 0 to 4 onto these in order, and
	 * nullData switches on them to pick which list to reset.
	 */
	private final static String COMPREHENIVE = "comprehensive";
	private final static String TEACHER = "teacher";
	private final static String INSTITUTION = "institution";
	private final static String FOLLOW = "follow";
	private final static String MY = "my";
	/**
	 * Set to this in onCreate, before any inflation, adapter creation or toast that uses it.
	 */
	Context mContext;
	private String keyword;
	/**
	 * viewpager 对象
	 */
	private ViewPager viewPager;
	/**
	 * viewPager 的适配器
	 */
	private MyPagerAdapter myAdapter;
	/**
	 * viewPager 的数据源
	 */
	private List lists = new ArrayList();
	/**
	 * 移动光标图片对象
	 */
	private ImageView search_cursor;
	/**
	 * 综合类型标签按钮
	 */
	private TextView search_comprehensive;
	/**
	 * 教师类型标签按钮
	 */
	private TextView search_teacher;
	/**
	 * 机构类型标签按钮
	 */
	private TextView search_organization;
	/**
	 * 关注类型标签按钮
	 */
	private TextView search_follow;
	/**
	 * 我的类型标签按钮
	 */
	private TextView search_mine;
	/**
	 * 综合类型listview
	 */
	SuperPullRefreshListView listview_comprehensive;
	/**
	 * 教师类型listview
	 */
	SuperPullRefreshListView listview_teacher;
	/**
	 * 机构类型listview
	 */
	SuperPullRefreshListView listview_organization;
	/**
	 * 关注类型listview
	 */
	SuperPullRefreshListView listview_follow;
	/**
	 * 我的类型listview
	 */
	SuperPullRefreshListView listview_mine;
	// 搜索结果为空提示文字
	TextView searchNull;
	// 各标签页共用的两种列表适配器
	TeacherRoundAdapter mAdapter;
	/**
	 * Null-checked in nullData, which reuses it through updateData instead of replacing it.
	 */
	TeacherInfoAdapter teacherAdapter;

	// 搜索综合类型时，listview的头部图文展示布局
	View viewHead;
	// 搜索综合类型时，listview头部显示老师信息的布局
	LinearLayout teacherLayout;
	// 搜索关键字输入文本框
	EditText teacher_cicle_search;
	/**
	 * Clear icon for the search field; shown only while the field holds text.
	 */
	ImageView close;
	// 用户id
	String user_id;

	/**
	 * Teacher entries appended by parseComObject; only searchTask(true) clears it, so load-more
	 * pages add to the entries already there.
	 */
	List infList = new ArrayList();

	// 标签页偏移量值
	private int offset = 0;
	// 当前标签页位置
	private int curIndex = 0;
	// 移动光标图片宽度值
	private int bitmapWidth = 0;
	// 搜索结果page，默认从第一页开始
	int page = 1;
	/**
	 * Kept current by both the text watcher and the search button; null until the field first
	 * changes.
	 */
	String searchText = null;

	// 图片加载
	private BitmapUtils bitmapUtils;

	/**
	 * 当前请求搜索类型
	 */
	String typename;

	/**
	 * 输入文字框监听 （含删除监听）
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field itself rather than s; both hold the same text at this point.
			searchText = teacher_cicle_search.getText().toString();
			// Length is never negative, so the else-if covers the only other case and the clear
			// icon always tracks whether the field is empty.
			if (searchText.length() > 0) {
				close.setVisibility(View.VISIBLE);
			} else if (searchText.length() == 0) {
				close.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	/**
	 * 添加老师信息view
	 *
	 * @param info 老师信息对象
	 * @return view
	 */
	final View addAttachmentView(final TeacherInfo info) {
		// Inflated without a parent, so the caller decides where the view is attached, such as
		// teacherLayout.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.search_recom_teacher_item, null);
		final AttachmentViewHolder holder = new AttachmentViewHolder(this);
		holder.ivPhoto = (ImageView) view
				.findViewById(R.id.search_face_recom_teacher_item);
		holder.ivType = (ImageView) view
				.findViewById(R.id.search_certification_recom_teacher_item);
		holder.tvName = (TextView) view
				.findViewById(R.id.search_name_recom_teacher_item);
		// The holder is stored as the view tag so the child views can be reached from the view
		// later.
		view.setTag(holder);

		holder.tvName.setText(info.getTeacherName());
		// ui_type is parsed as an integer: "0" hides the certification badge and any other number
		// shows it; a non-numeric string makes Integer.valueOf throw NumberFormatException.
		if (Integer.valueOf(info.getType()) == 0) {
			holder.ivType.setVisibility(View.GONE);
		} else {
			holder.ivType.setVisibility(View.VISIBLE);
		}

		bitmapUtils.display(holder.ivPhoto, info.getAvatarPath(),
				new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// The rounding value is half the shorter side, e.g. a 120x80 bitmap gives
						// l = 80 / 2 = 40 passed to AppUtils.toRoundBitmap.
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						int l = width;
						if (width >= height) {
							l = height;
						}
						l = l / 2;
						container.setImageBitmap(AppUtils.toRoundBitmap(bitmap, l));
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
											 Drawable drawable) {
						// A failed load falls back to the default head icon.
						holder.ivPhoto.setImageResource(R.drawable.icon_head);
					}

				});
		holder.ivPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the avatar opens TeacherActivity with the name, the subject, grade and
				// school joined by AppUtils.formatSchoolInfo, the avatar URL and the uid, under
				// request code 0.
				String address = AppUtils.formatSchoolInfo(info.getSubjectName(),
						info.getGradeName(), info.getSchoolName());
				Intent intent = new Intent(mContext, TeacherActivity.class);
				intent.putExtra("user_name", info.getTeacherName());
				intent.putExtra("user_school", address);
				intent.putExtra("user_icon", info.getAvatarPath());
				intent.putExtra("user_uid", info.getUid());
				startActivityForResult(intent, 0);
			}
		});
		return view;
	}

	/**
	 * 结果为空时，清除当前数据组件内容，以免重复请求时，出现以前请求的数据或者最后一次请求数据。
	 */
	final void nullData() {
		// Both lists stay empty; they become the new adapter data so the tab shows no rows.
		ArrayList teacherEntityList = new ArrayList();
		ArrayList<TeacherInfo> teacherInfoList = new ArrayList<TeacherInfo>();
		// A switch on a String throws NullPointerException when typename is null; onPageScrolled
		// sets it before each search.
		switch (typename) {
		case COMPREHENIVE:
			mAdapter = new TeacherRoundAdapter(mContext, teacherEntityList,
					user_id, listview_comprehensive);
			listview_comprehensive.setAdapter(mAdapter);
			// The comprehensive tab also drops the teacher views from the header layout and hides
			// it.
			teacherLayout.removeAllViews();
			teacherLayout.setVisibility(View.GONE);
			// Turning off load-more stops an empty result from requesting further pages.
			listview_comprehensive.setCanLoadMore(false);
			break;
		case TEACHER:
			if (teacherAdapter != null) {
				teacherAdapter.updateData(teacherInfoList);
			}
			listview_teacher.setCanLoadMore(false);
			break;
		case INSTITUTION:
			if (teacherAdapter != null) {
				teacherAdapter.updateData(teacherInfoList);
			}
			listview_organization.setCanLoadMore(false);
			break;
		case FOLLOW:
			mAdapter = new TeacherRoundAdapter(mContext, teacherEntityList,
					user_id, listview_comprehensive);
			listview_follow.setAdapter(mAdapter);
			listview_follow.setCanLoadMore(false);
			break;
		case MY:
			mAdapter = new TeacherRoundAdapter(mContext, teacherEntityList,
					user_id, listview_comprehensive);
			listview_mine.setAdapter(mAdapter);
			listview_mine.setCanLoadMore(false);
			break;
		}
	}

	/**
	 * 解析综合类型数据
	 *
	 * @param obj
	 *            数据源
	 * @param resourcesEntityList
	 *            返回adapter的数据
	 * @return 当前结果返回的数据总条数
	 */
	final int parseComObject(JSONObject obj, ArrayList resourcesEntityList) {
		int size = 0;
		try {
			// getJSONObject and getJSONArray throw when a key is missing; the catch keeps whatever
			// was done so far, e.g. no "data" returns 0, while a missing "userinfos" still returns
			// the resources length with the entity list already filled.
			JSONObject objData = obj.getJSONObject("data");
			JSONArray arr = objData.getJSONArray("resources");
			// 数据总条数
			size = arr.length();
			JsonParse.roudnDataParse(objData, resourcesEntityList);
			JSONArray userArray = objData.getJSONArray("userinfos");
			for (int i = 0; i < userArray.length(); i++) {
				JSONObject userJson = userArray.getJSONObject(i);
				TeacherInfo teacherInfo = new TeacherInfo();
				String fuid = userJson.optString("f_uid");
				String uiId = userJson.optString("ui_id");
				// optString yields an empty string for an absent key, so a missing field gives an
				// empty value instead of an exception.
				String uiUid = userJson.optString("ui_uid");
				teacherInfo.setUid(uiUid);
				String username = userJson.optString("realname");
				teacherInfo.setTeacherName(username);
				String authentication = userJson.optString("ui_type");
				teacherInfo.setType(authentication);
				String teacher_subject = userJson.optString("subject");
				teacherInfo.setSubjectName(teacher_subject);
				String level = userJson.optString("grade");
				teacherInfo.setGradeName(level);
				String school = userJson.optString("school");
				teacherInfo.setSchoolName(school);
				String icon_url = userJson.optString("avatar");
				teacherInfo.setAvatarPath(icon_url);
				// Entries go into the shared infList, not into the list passed in.
				infList.add(teacherInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 解析老师、机构类型数据
	 *
	 * @param obj
	 *            数据源
	 * @param teacherList
	 *            返回adapter的数据
	 * @return 当前结果返回的数据总条数
	 */
	final int parseTeacherObject(JSONObject obj, ArrayList teacherList) {
		int size = 0;
		try {
			JSONObject objData = obj.getJSONObject("data");
			JSONArray arr = objData.getJSONArray("resources");
			// 数据总条数
			size = arr.length();
			JsonParse.teacherInfoParse(objData, teacherList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 启动异步请求数据
	 *
	 * @param isSearch
	 *            为 true 时先清空老师信息列表
	 */
	final void searchTask(boolean isSearch) {
		// A new search clears the accumulated teacher entries; load-more passes false to keep
		// them.
		if (isSearch) {
			if (infList.size() > 0) {
				infList.clear();
			}
		}
		// Without a network no task starts and the user only sees the toast.
		if (AppUtils.isNetworkAvailable(this)) {
			SearchAsyncTask task = new SearchAsyncTask(this);
			// THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queueing them one after
			// another on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// 提示网络连接错误
			AppUtils.showToast(mContext, R.string.NetworkErrorMessage);
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		Button cancel_btn = (Button) this.findViewById(R.id.cancel_btn);
		close = (ImageView) this.findViewById(R.id.delet);
		teacher_cicle_search = (EditText) this
				.findViewById(R.id.teacher_cicle_search);
		teacher_cicle_search.addTextChangedListener(searchWatcher);
		// Setting the text fires searchWatcher, so searchText and the clear icon already match the
		// incoming keyword.
		teacher_cicle_search.setText(keyword);

		TextView search_btn = (TextView) this.findViewById(R.id.search_btn);
		search_comprehensive = (TextView) this
				.findViewById(R.id.search_comprehensive);
		search_teacher = (TextView) this.findViewById(R.id.search_teacher);
		search_organization = (TextView) this
				.findViewById(R.id.search_organization);
		search_follow = (TextView) this.findViewById(R.id.search_follow);
		search_mine = (TextView) this.findViewById(R.id.search_mine);
		searchNull = (TextView) this.findViewById(R.id.search_null_tips);
		cancel_btn.setOnClickListener(this);
		close.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		search_comprehensive.setOnClickListener(this);
		search_teacher.setOnClickListener(this);
		search_organization.setOnClickListener(this);
		search_follow.setOnClickListener(this);
		search_mine.setOnClickListener(this);

		// The header layout holding teacherLayout is inflated here but not attached to any list in
		// this method.
		viewHead = getLayoutInflater().inflate(R.layout.search_recom_teacher,
				null);
		View view1 = getLayoutInflater().inflate(
				R.layout.search_recom_listview, null);
		View view2 = getLayoutInflater().inflate(
				R.layout.teacher_circle_item_listview, null);
		View view3 = getLayoutInflater().inflate(
				R.layout.teacher_circle_item_listview, null);
		View view4 = getLayoutInflater().inflate(
				R.layout.search_recom_listview, null);
		View view5 = getLayoutInflater().inflate(
				R.layout.search_recom_listview, null);

		teacherLayout = (LinearLayout) viewHead
				.findViewById(R.id.teacher_layout);
		listview_comprehensive = (SuperPullRefreshListView) view1
				.findViewById(R.id.search_listview_recom);
		// The teacher and institution pages inflate the same layout; each lookup runs inside its
		// own inflated view, so the two lists are separate instances.
		listview_teacher = (SuperPullRefreshListView) view2
				.findViewById(R.id.teacher_circle_listView);
		listview_organization = (SuperPullRefreshListView) view3
				.findViewById(R.id.teacher_circle_listView);
		listview_follow = (SuperPullRefreshListView) view4
				.findViewById(R.id.search_listview_recom);
		listview_mine = (SuperPullRefreshListView) view5
				.findViewById(R.id.search_listview_recom);

		// The order of lists fixes the pager positions 0 to 4 that onClick and onPageScrolled rely
		// on.
		lists.add(view1);
		lists.add(view2);
		lists.add(view3);
		lists.add(view4);
		lists.add(view5);
		listVilewLoad(listview_comprehensive);
		listVilewLoad(listview_teacher);
		listVilewLoad(listview_organization);
		listVilewLoad(listview_follow);
		listVilewLoad(listview_mine);
	}

	/**
	 * listview加载，
	 */
	private void listVilewLoad(final SuperPullRefreshListView lt) {
		lt.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// page is one counter shared by every tab; it is raised before the request, so the
				// first load-more after a reset asks for page 2.
				page++;
				searchTask(false);
				lt.onLoadMoreComplete();
			}
		});
	}

	/**
	 * viewPager 初始化
	 */
	private void initViewPager() {
		// Must run after initView, because the adapter is built from lists, which initView fills.
		viewPager = (ViewPager) this.findViewById(R.id.search_viewPager);
		myAdapter = new MyPagerAdapter(lists);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 标签页光滑滚动
	 */
	private void initeCursor() {
		search_cursor = (ImageView) this.findViewById(R.id.search_cursor);
		// The cursor width comes from the search_video drawable, not from the cursor view.
		bitmapWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.search_video).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor in one fifth of the screen, e.g. a 1080-pixel screen and a 100-pixel
		// bitmap give (216 - 100) / 2 = 58.
		offset = (screenW / 5 - bitmapWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		search_cursor.setImageMatrix(matrix);
	}

	/**
	 * 设置标签初始字体颜色
	 */
	private void setDefaultTextColor() {
		// All five labels return to the normal colour so that only the tab highlighted afterwards
		// stands out.
		search_comprehensive.setTextColor(getApplication().getResources()
				.getColor(R.color.search_TitleText));
		search_teacher.setTextColor(getApplication().getResources().getColor(
				R.color.search_TitleText));
		search_organization.setTextColor(getApplication().getResources()
				.getColor(R.color.search_TitleText));
		search_follow.setTextColor(getApplication().getResources().getColor(
				R.color.search_TitleText));
		search_mine.setTextColor(getApplication().getResources().getColor(
				R.color.search_TitleText));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// 按下搜索按钮，启动搜索数据
			// 删除未重新指定请求页码，查询数据前，还是保持以前的页码状态。
			searchText = teacher_cicle_search.getText().toString();
			// An empty field only shows a toast; no request is made and page keeps its previous
			// value.
			if (searchText.length() > 0) {
				close.setVisibility(View.VISIBLE);
				searchTask(true);
				AppUtils.hideSoftInput(this);
			} else {
				AppUtils.showToast(this, R.string.search_teacher_input_null);
			}
			// Runs in both branches, so pressing search always returns the pager to the
			// comprehensive tab.
			viewPager.setCurrentItem(0);
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.delet:
			// Clearing the text also fires searchWatcher, which hides the icon as well.
			teacher_cicle_search.setText("");
			close.setVisibility(View.GONE);
			break;
		case R.id.search_comprehensive:
			viewPager.setCurrentItem(0);
			break;
		case R.id.search_teacher:
			viewPager.setCurrentItem(1);
			break;
		case R.id.search_organization:
			viewPager.setCurrentItem(2);
			break;
		case R.id.search_follow:
			viewPager.setCurrentItem(3);
			break;
		case R.id.search_mine:
			viewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_page);
		mContext = this;
		PreferenceStore ps = new PreferenceStore(getApplication(), "UserInfo");
		// user_id is an empty string when no id is stored.
		user_id = ps.getString("user_id", "");
		bitmapUtils = new BitmapUtils(this);
		this.keyword = getIntent().getStringExtra("keyword");
		// The cursor and views are set up before initViewPager, which needs the pages that
		// initView created.
		initeCursor();
		initView();
		initViewPager();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 页面停稳（偏移为0）时加载当前标签的数据
		if (positionOffsetPixels == 0) {
			page = 1;
			setDefaultTextColor();
			// 加载默认状态
			switch (position) {
			case 0:
				search_comprehensive.setTextColor(getApplication()
						.getResources().getColor(R.color.search_TitleTextLine));
				typename = COMPREHENIVE;
				searchTask(true);
				break;
			case 1:
				search_teacher.setTextColor(getApplication().getResources()
						.getColor(R.color.search_TitleTextLine));
				typename = TEACHER;
				searchTask(true);
				break;
			case 2:
				search_organization.setTextColor(getApplication()
						.getResources()
						.getColor(R.color.search_TitleTextLine));
				typename = INSTITUTION;
				searchTask(true);
				break;
			case 3:
				search_follow.setTextColor(getApplication().getResources()
						.getColor(R.color.search_TitleTextLine));
				typename = FOLLOW;
				searchTask(true);
				break;
			case 4:
				search_mine.setTextColor(getApplication().getResources()
						.getColor(R.color.search_TitleTextLine));
				typename = MY;
				searchTask(true);
				break;

			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		// one is the distance between tab slots, offset * 2 + bitmapWidth, e.g. 58 * 2 + 100 =
		// 216, so moving from tab 0 to tab 3 slides from 0 to 648 pixels.
		int one = offset * 2 + bitmapWidth;
		animation = new TranslateAnimation(one * curIndex, one * position, 0, 0);
		// curIndex is updated after the animation is built, so the next move starts from this tab.
		curIndex = position;
		// Fill-after keeps the cursor at its end position once the 300 ms slide finishes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		search_cursor.startAnimation(animation);
	}
}
