/*
 * Runs the teacher search screen. On creation it fetches up to 6 hot keywords on a worker thread
 * and shows the saved search history. Each change to the search box starts a suggestion request
 * for up to 20 teachers, and the handler drops any reply that is not from the newest request.
 * Worker threads reach the views only by posting messages to `handler`. Submitting a keyword, by
 * tapping the title or a hot keyword, saves it to the history preference and opens the results
 * screen in place of this one, while tapping a suggestion opens that teacher's page.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.HotSearchAdapter;
import com.android.hht.superapp.adapter.SearchFootprintAdapter;
import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "TeacherSearchActivity";
	GridView gridview_hot_search;
	HotSearchAdapter hotSearchAdapter;
	TeacherInfoAdapter searchAdapter;
	ImageView close;
	EditText teacher_cicle_search;
	RelativeLayout relative_footprint_search;
	ListView listview_search_list;

	private TextView title_text;
	private PreferenceStore sharedHistory;
	private PreferenceStore sharedPrefUtil;
	private static final String HISTORY = "history_strs";
	private SearchFootprintAdapter searchFootprintAdapter;
	private ListView listview_footprint;
	/**
	 * Message codes that `handler` switches on: 0 carries the hot keyword list, 3 carries a
	 * suggestion list tagged with its request number in arg1, and 4 reports a failed request.
	 */
	public static final int SHOW_RESPONSE_HOTSEARCH = 0;
	public static final int SHOW_SUGGESTION_SEARCH = 3;
	Context mContext;
	/**
	 * Both limits go to `HttpDao` as strings.
	 */
	String hotSearch_limit = "6";
	String suggestion_limit = "20";
	String searchText = null;
	private static final int REQUEST_FAILED = 4;
	String user_id;
	/**
	 * Request counter, touched only on the UI thread. Typing "a" then "ab" sends requests 1 and 2,
	 * and the counter is then 2, so a late reply for "a" fails the arg1 check in `handler` and is
	 * dropped.
	 */
	private int suggestionSeq;

	private Set searchedKeys = new LinkedHashSet();

	private void initView() {
		Button back; // 定这返回按钮变量
		back = (Button) findViewById(R.id.btn_back);

		close = (ImageView) findViewById(R.id.teacher_cicle_search_close);
		teacher_cicle_search = (EditText) findViewById(R.id.teacher_cicle_search_edit);
		teacher_cicle_search.addTextChangedListener(searchWatcher);
		title_text = (TextView) findViewById(R.id.title_text);
		relative_footprint_search = (RelativeLayout) findViewById(R.id.relative_footprint_search);
		gridview_hot_search = (GridView) findViewById(R.id.gridview_hot_search);
		// A fully transparent selector, so pressed grid cells show no highlight.
		gridview_hot_search.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview_footprint = (ListView) findViewById(R.id.listview_footprint);
		listview_search_list = (ListView) findViewById(R.id.listview_search_list);
		back.setOnClickListener(this);
		close.setOnClickListener(this);
		title_text.setOnClickListener(this);
		gridview_hot_search.setOnItemClickListener(this);
		listview_footprint.setOnItemClickListener(this);
		listview_search_list.setOnItemClickListener(this);

	}

	/**
	 * Called by the text watcher on every non-empty change, so each keystroke starts its own
	 * thread and request.
	 */
	final void teacircleSuggestion() {
		if (AppUtils.isNetworkAvailable(this)) {
			// The query and request number are copied on the UI thread before the thread starts,
			// so later typing cannot change what this request sends or how its reply is tagged.
			final String query = searchText;
			final int seq = ++suggestionSeq;
			// 开启一个新的线程去进行网络访问
			new Thread() {
				public void run() {
					Message mes = new Message();
					String realname = null;
					String school = null;
					String grade = null;
					String subject = null;
					String avatar = null;
					String uid = null;
					String type = null;
					String typeDesc = null;
					List<TeacherInfo> teacherStarInfos = new ArrayList<TeacherInfo>();
					// Sends the text captured when the request started, capped at 20 results.
					JSONObject jsonObject = HttpDao.suggestion(query,
							suggestion_limit);

					// Each element must have all eight keys, because `getString` throws on a
					// missing key. The catch below then posts nothing, so the previously shown
					// suggestions stay.
					if (JsonResultParser.isSuccess(jsonObject)) {
						try {
							JSONArray jsonArray = (JSONArray) jsonObject
									.get("data");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject vlist = (JSONObject) jsonArray.get(i);
								realname = vlist.getString("realname");
								school = vlist.getString("school");
								grade = vlist.getString("grade");
								subject = vlist.getString("subject");
								avatar = vlist.getString("avatar");
								uid = vlist.getString("ui_uid");
								type = vlist.getString("ui_type");
								typeDesc = vlist.getString("ui_desc");

								TeacherInfo teacherinfo = new TeacherInfo();
								teacherinfo.setAvatarPath(avatar);
								teacherinfo.setTeacherName(realname);
								teacherinfo.setSchoolName(school);
								teacherinfo.setGradeName(grade);
								teacherinfo.setSubjectName(subject);
								teacherinfo.setUid(uid);
								teacherinfo.setType(type);
								teacherinfo.setTypeDesc(typeDesc);
								teacherStarInfos.add(teacherinfo);
							}
							mes.what = SHOW_SUGGESTION_SEARCH; // 消息(一个整型值)
							// Tags the reply with its request number so `handler` can tell whether
							// it is still the newest.
							mes.arg1 = seq;
							mes.obj = teacherStarInfos;// 消息(一个对象)
							handler.sendMessage(mes);// 发送消息

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 访问网络失败
						handler.sendEmptyMessage(REQUEST_FAILED);
					}

				};
			}.start(); // 开启线程
		} else {
			AppUtils.showToast(this, R.string.network_not_available);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * `handleMessage` runs there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_RESPONSE_HOTSEARCH:// 返回热搜关键字
				ArrayList<TeacherInfo> listTecMesg = (ArrayList<TeacherInfo>) msg.obj;
				hotSearchAdapter = new HotSearchAdapter(mContext, listTecMesg);
				gridview_hot_search.setAdapter(hotSearchAdapter);
				break;
			case SHOW_SUGGESTION_SEARCH:// 模糊查询
				// Skips replies from any request older than the last one sent.
				if (msg.arg1 != suggestionSeq) {
					break;
				}
				ArrayList<TeacherInfo> searchMessage = (ArrayList<TeacherInfo>) msg.obj;
				searchAdapter = new TeacherInfoAdapter(mContext, searchMessage, user_id);
				searchAdapter.setFollow(true);
				listview_search_list.setAdapter(searchAdapter);
				break;
			case REQUEST_FAILED:
				AppUtils.showToast(mContext, R.string.network_error);
				break;
			}
		}
	};

	/**
	 * Hides the keyboard and passes the keyword as the "keyword" extra. It then finishes this
	 * activity, so Back from the results does not return here.
	 */
	private void intoSearchPage(String keyWord) {
		AppUtils.hideSoftInput(this);
		Intent intent = new Intent(mContext, TeacherSearchPageActivity.class);
		intent.putExtra("keyword", keyWord);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Keeps the history as one comma-joined string with a trailing comma, oldest first. Any
	 * earlier copy of the keyword is removed and the keyword is appended, so a repeat moves to the
	 * end. For example, "math,art," plus "math" becomes "art,math,". A keyword that contains a
	 * comma is later read back as separate entries.
	 */
	private void saveSearchKey(String keyWord) {
		searchedKeys.add(keyWord);
		String temp = sharedHistory.getString("history", "");
		StringBuffer sb = new StringBuffer();

		if (!"".equals(temp)) {
			String[] names = temp.split(",");
			for (String s : names) {
				if (!keyWord.equals(s)) {
					sb.append(s);
					sb.append(",");
				}
			}
		}
		// 将新的搜索关键字接着添加到bufferString后面
		sb.append(keyWord).append(",");
		// 存储新的字符串
		sharedHistory.putString("history", sb.toString());
		// Writes the rebuilt string so `getSearchList` sees it the next time the screen opens.
		sharedHistory.commit();
	}

	/**
	 * A null response posts code 4. A response whose "success" is false still posts code 0 with an
	 * empty list, which gives the grid an empty adapter.
	 */
	private void sendHotSearchRequest() {
		boolean isNetWork = AppUtils.isNetworkAvailable(this);
		if (isNetWork) // 网络已连接
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<TeacherInfo> hotSearchList = new ArrayList<TeacherInfo>();
					JSONObject jsonData = HttpDao.hotSearch(hotSearch_limit);
					if (jsonData != null) {
						JSONArray jsonArray = null;
						if (jsonData.optBoolean("success")) {
							try {
								jsonArray = jsonData.getJSONArray("data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// `jsonArray` stays null if "data" could not be read as an array, and
							// is then treated as having no entries.
							int len = jsonArray == null ? 0 : jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject jsonObject = jsonArray
										.optJSONObject(i);
								String hotKey = jsonObject
										.optString("h_keyword");
								TeacherInfo teacherInfo = new TeacherInfo();
								// The keyword is stored in the teacher-name field, so
								// `onItemClick` reads it back with `getTeacherName`.
								teacherInfo.setTeacherName(hotKey);
								hotSearchList.add(teacherInfo);
							}
						}
						Message mes = new Message();
						mes.what = SHOW_RESPONSE_HOTSEARCH; // 消息(一个整型值)
						mes.obj = hotSearchList; // 消息(一个对象)
						handler.sendMessage(mes); // 发送消息
					} else {
						handler.sendEmptyMessage(REQUEST_FAILED);
					}
				}
			}).start();
		} else {
			AppUtils.showToast(this, R.string.network_not_available);
		}

	}

	/**
	 * Fills the history list newest first, with at most 10 entries. For example, "a,b,c," splits
	 * to [a,b,c], because `split` drops the trailing empty string, and reversing gives [c,b,a].
	 * Needs `initView` to have run, because it uses `listview_footprint`.
	 */
	protected void getSearchList() {
		String listHistory = sharedHistory.getString("history", "");

		if (listHistory.length() > 0) {

			listview_footprint.setVisibility(View.VISIBLE);
			String[] str = listHistory.split(",");
			List<String> ls = new ArrayList<String>();

			for (String s : str) {
				ls.add(s);
			}
			// 集合倒序排列
			Collections.reverse(ls);

			if (ls != null && ls.size() > 0) {
				if (ls.size() > 10) {
					ls = ls.subList(0, 10);
					searchFootprintAdapter = new SearchFootprintAdapter(
							mContext, ls);
				} else {
					searchFootprintAdapter = new SearchFootprintAdapter(
							mContext, ls);
				}
				// 设置数据适配器
				listview_footprint.setAdapter(searchFootprintAdapter);
			}
		} else {
			// An empty history hides the list entirely.
			listview_footprint.setVisibility(View.GONE);
		}

	}

	/**
	 * Switches the screen between two modes. Non-empty text shows the clear icon and the
	 * suggestion list and hides the history area. Empty text does the reverse.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// getting test from input controls
			searchText = teacher_cicle_search.getText().toString();
			if (searchText.length() > 0) {
				teacircleSuggestion();
				close.setVisibility(View.VISIBLE);
				listview_search_list.setVisibility(View.VISIBLE);
				relative_footprint_search.setVisibility(View.GONE);
			} else if (searchText.length() == 0) {
				close.setVisibility(View.GONE);
				listview_search_list.setVisibility(View.GONE);
				relative_footprint_search.setVisibility(View.VISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.teacher_cicle_search_close:
			// Clearing the text fires the watcher, which also hides the suggestion list and shows
			// the history area again.
			teacher_cicle_search.setText("");
			close.setVisibility(View.GONE);
			break;
		// Tapping the title submits the typed text; blank input only shows a toast.
		case R.id.title_text:
			searchText = teacher_cicle_search.getText().toString();
			if (searchText.length() > 0) {
				close.setVisibility(View.VISIBLE);
				saveSearchKey(searchText);
				intoSearchPage(searchText);
			} else {
				AppUtils.showToast(mContext,
						R.string.the_search_content_cannot_be_blank);
			}

			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String keyWord = null;
		switch (parent.getId()) {
		case R.id.gridview_hot_search:
			TeacherInfo teacherInfo = (TeacherInfo) hotSearchAdapter
					.getItem(position);
			keyWord = teacherInfo.getTeacherName();
			saveSearchKey(keyWord);
			intoSearchPage(keyWord);
			break;
		// Choosing a history entry does not call `saveSearchKey`, so the history order stays
		// unchanged.
		case R.id.listview_footprint:
			keyWord = (String) searchFootprintAdapter.getItem(position);
			intoSearchPage(keyWord);
			break;
		case R.id.listview_search_list:
			// The suggestion's subject, grade and school are merged into one string for the
			// teacher page, which is started with request code 0.
			TeacherInfo teacher_info = (TeacherInfo) searchAdapter.getItem(position);
			String userSchool = AppUtils.formatSchoolInfo(
					teacher_info.getSubjectName(), teacher_info.getGradeName(),
					teacher_info.getSchoolName());
			Intent intent = new Intent(mContext, TeacherActivity.class);
			intent.putExtra("user_name", teacher_info.getTeacherName());
			intent.putExtra("user_school", userSchool);
			intent.putExtra("user_icon", teacher_info.getAvatarPath());
			intent.putExtra("user_uid",teacher_info.getUid());
			startActivityForResult(intent, 0);

			break;
		}

	}

	/**
	 * `initView` has to run before `getSearchList`, which touches the history list view. `user_id`
	 * is read before any suggestion adapter is built with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		sharedHistory = new PreferenceStore(this, HISTORY);
		sharedPrefUtil = new PreferenceStore(this, "UserInfo");
		user_id = sharedPrefUtil.getString("user_id", "");
		initView();
		sendHotSearchRequest();
		getSearchList();
	}

}
