/*
 * Shows one class-circle post in detail: a header with the author, time, class, text, image grid,
 * comment and praise counts and a sliding tab cursor, above a pull-to-refresh list that pages
 * through the post's comments or its praises, 20 rows per page. The field flage picks which list
 * the detail task loads, and refreshType records whether a load is the first one (0), a
 * pull-refresh (1) or a load-more (2). Praising, commenting and deleting each run their own
 * AsyncTask against HttpDao and parse the reply with JsonResultParser. On success they update the
 * header, reload the list or finish the screen, and they set "isUpdateClassList" in Session.
 * onCreate must build the header before changeTab runs, because changeTab animates the cursor and
 * recolours header views that addHeadView creates.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.hht.superapp.adapter.SingleImgAdapter;
import com.android.hht.superapp.adapter.TeacherDetailAdapter;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.view.DrawableCenterTextView;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.MoreClickListener;
import com.android.hht.superproject.view.MoreMenuView;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoundDetailActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MoreClickListener {
	/** 底部点赞按钮 */
	private DrawableCenterTextView praise;
	/** 详情、点赞头布局 */
	private TextView headComment, headPraise;
	/** 头表情数引动条 */
	private ImageView cursor;
	/** 老师赞列表 */
	TeacherDetailAdapter adapter;
	/** 详情、点赞列表 */
	SuperPullRefreshListView dataListView;
	/** 列表数据对象 */
	ArrayList entityList;
	/** 老师班级圈详情对象 */
	TeacherRoundEntity entity;
	/** 底部显示更多 */
	private PopupWindow moreWindow,
	/** 回复 */
	reCommentWindow;
	/** 首次加载数据后是否滚动到列表位置 */
	boolean isSelection;
	/** 当前标签（0评论、1点赞）及刷新类型 */
	int flage, refreshType;
	/**
	 * Id of the comment being replied to, sent with a new comment; null means a top-level comment
	 * on the post.
	 */
	String cid;
	EditText inputEdit;
	/**
	 * Cursor geometry: offset is the cursor's left margin inside one half of the screen, curIndex
	 * is the tab the cursor now sits on, and bmpWidth is the cursor image width.
	 */
	private int offset = 0, curIndex = 0, bmpWidth = 0;
	private BitmapUtils bitmapUtils;
	private TextView textNull;
	String uid;
	/**
	 * One-based page requested from the server; load-more increments it before the request, and it
	 * is decremented again when that page fails or there is no network.
	 */
	int pageNum = 1;
	/** 是否第一次进来页面 */
	boolean isFrist = true;
	/** 延迟弹出键盘 */
	private Handler handler = new Handler();
	/** 当前列表加载任务 */
	private ClassDetailAsyncTask detailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lod_detail);
		uid = new PreferenceStore(this, "UserInfo").getString("user_id", null);
		entity = (TeacherRoundEntity) this.getIntent().getSerializableExtra("classRound_entity");
		// Zero opens the comments tab; any other value n opens tab n-1 and scrolls to the list,
		// e.g. an extra of 2 shows the praise list.
		flage = this.getIntent().getIntExtra("flage", 0);
		bitmapUtils = new BitmapUtils(this);
		entityList = new ArrayList();
		// initView runs first because it sets the praise button that updatePraise colours;
		// addHeadView must then run before changeTab, which needs the cursor and header labels.
		initView();
		addHeadView();
		if (flage == 0) {
			executeDetailTask(0);
		} else {
			// Makes the first successful load jump to position 2, the first row below the header.
			isSelection = true;
			flage = flage - 1;
			changeTab(flage);
			executeDetailTask(0);
		}
	}

	/** 添加头布局 */
	private void addHeadView() {
		dataListView = (SuperPullRefreshListView) findViewById(R.id.comment_list);
		View headView = LayoutInflater.from(this).inflate(R.layout.head_teacher_datail, null);

		ImageView head = (ImageView) headView.findViewById(R.id.iv_teacher_head);
		TextView name = (TextView) headView.findViewById(R.id.tv_teacher_name);
		TextView time = (TextView) headView.findViewById(R.id.tv_teacher_time);
		TextView clazz = (TextView) headView.findViewById(R.id.tv_teacher_class_name);
		TextView conetnt = (TextView) headView.findViewById(R.id.tv_teacher_content);
		GridView imgGrid = (GridView) headView.findViewById(R.id.gv_teacher_imgs);
		textNull = (TextView) headView.findViewById(R.id.tv_detail_null);
		headComment = (TextView) headView.findViewById(R.id.tv_num_pin);
		headPraise = (TextView) headView.findViewById(R.id.tv_num_zan);
		// Counts start from the entity passed in; setHeadData replaces the current tab's count
		// with the server total once a page arrives.
		headComment.setText(String.format(getResources().getString(R.string.str_class_comment), entity.comment));
		headPraise.setText(String.format(getResources().getString(R.string.str_class_praise), entity.praise));
		head.setOnClickListener(this);
		headComment.setOnClickListener(this);
		headPraise.setOnClickListener(this);
		initCursorView(headView);
		name.setText(entity.name);
		time.setText(entity.time);
		clazz.setText(entity.classname);
		// Turns literal backslash-r and backslash-n sequences in the stored text into real
		// carriage returns and line breaks.
		conetnt.setText(entity.content.replace("\\r", "\r").replace("\\n", "\n"));
		if (entity.fileList != null) {
			SingleImgAdapter imgAdapter = new SingleImgAdapter(this, entity.fileList);
			imgGrid.setAdapter(imgAdapter);
			imgGrid.setVisibility(View.VISIBLE);
		} else {
			imgGrid.setVisibility(View.GONE);
		}
		// The header sits above the data rows, so onItemClick treats positions below 2 as non-data
		// rows.
		dataListView.addHeaderView(headView);
		dataListView.setOnItemClickListener(this);
		dataListView.setCanRefresh(true);
		dataListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-refresh restarts at page 1, and refreshType 1 clears the list without
				// showing the progress dialog.
				pageNum = 1;
				executeDetailTask(1);
				// The refresh indicator is closed at once, not when the task finishes.
				dataListView.onRefreshComplete();
			}
		});
		dataListView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; a failed or offline load-more undoes
				// this.
				pageNum++;
				executeDetailTask(2);
				dataListView.onLoadMoreComplete();
			}
		});
		if (!TextUtils.isEmpty(entity.iconPath)) {
			// The avatar is cropped to a circle with a radius of half its shorter side, e.g. a
			// 120x80 bitmap gives r = 40.
			bitmapUtils.display(head, entity.iconPath, new BitmapLoadCallBack() {
				@Override
				public void onLoadCompleted(View view, String uri, Bitmap bm, BitmapDisplayConfig config, BitmapLoadFrom from) {
					int width = bm.getWidth();
					int height = bm.getHeight();

					int r = width >= height ? height : width;
					r = r / 2;
					bm = AppUtils.toRoundBitmap(bm, r);
					((ImageView) view).setImageBitmap(bm);
				}

				@Override
				public void onLoadFailed(View view, String uri, Drawable drawable) {
				}
			});
		}
	}

	/** 改变动画 */
	private void changeTab(int selectTab) {
		// Distance between the two cursor positions, which is half the screen width; e.g. a 720 px
		// screen and a 100 px cursor give offset 130, so one = 360.
		int one = offset * 2 + bmpWidth;

		/** 移动的距离 */
		Animation animation = new TranslateAnimation(one * curIndex, one * selectTab, 0, 0);
		// Updated only after the animation is built, so the animation starts from the old tab's
		// position.
		curIndex = selectTab;
		animation.setFillAfter(true);/** True:图片停在动画结束位置 */
		animation.setDuration(300);
		cursor.startAnimation(animation);
		// Highlights the chosen tab's label; values other than 0 and 1 leave the colours alone.
		switch (selectTab) {
			case 0:
				headComment.setTextColor(getResources().getColor(R.color.main_text_bright));
				headPraise.setTextColor(getResources().getColor(R.color.main_text_dar));
				break;
			case 1:
				headComment.setTextColor(getResources().getColor(R.color.main_text_dar));
				headPraise.setTextColor(getResources().getColor(R.color.main_text_bright));
				break;

		}
	}

	/** 执行删除 */
	private void executeDeleteTask() {
		if (AppUtils.isNetworkAvailable(this)) {
			new ClassDeleteAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(ClassRoundDetailActivity.this, R.string.net_no);
		}
	}

	/** 执行数据 */
	final void executeDetailTask(int pFlag) {
		// Stored on the activity so the task callbacks know whether to show the dialog (0) or to
		// roll back the page (2).
		refreshType = pFlag;
		// A first load or refresh empties the list and forgets the running task, so an older
		// task's result is dropped in onPostExecute; load-more keeps the rows and appends to them.
		if (2 != refreshType) {
			detailTask = null;
			entityList.clear();
			if (adapter != null) {
				adapter.notifyDataSetInvalidated();
			}
		}
		if (AppUtils.isNetworkAvailable(this)) {
			ClassDetailAsyncTask loadTask = new ClassDetailAsyncTask(this);
			// Only the most recently started task may apply its result to the list.
			detailTask = loadTask;
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// With no network, a load-more gives back the page number it had just claimed.
			if (2 == refreshType) {
				pageNum--;
			}
			// Creates the adapter on the first offline attempt so the empty list and header still
			// show.
			if (isFrist) {
				isFrist = false;
				adapter = new TeacherDetailAdapter(this, entityList);
				dataListView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			AppUtils.showToast(ClassRoundDetailActivity.this, R.string.net_no);
		}
	}

	/** 班级圈评论、点赞列表异步 */
	static class ClassDetailAsyncTask extends AsyncTask<Void, Void, HashMap> {
		/**
		 * The background work reads flage, pageNum and entity from this activity at the time it
		 * runs, so the tab in effect then decides the endpoint.
		 */
		final ClassRoundDetailActivity activity;
		// filled off the UI thread, handed to the shown list in onPostExecute
		final ArrayList loaded = new ArrayList();

		ClassDetailAsyncTask(ClassRoundDetailActivity pActivity) {
			activity = pActivity;
		}

		/**
		 * Chooses the comment or praise endpoint by flage with a page size of 20; any other flage
		 * makes no request and returns null.
		 */
		protected HashMap doInBackground(Void[] params) {
			JSONObject dataJson;
			switch (activity.flage) {
				case 0:
					dataJson = HttpDao.getClassComment(activity.entity.id, activity.pageNum, 20);
					break;
				case 1:
					dataJson = HttpDao.getClassPraise(activity.entity.id, activity.pageNum, 20);
					break;
				default:
					dataJson = null;
					break;
			}
			HashMap map = null;
			if (dataJson != null) {
				map = JsonResultParser.parseResult(dataJson);
				String status = (String) map.get("success");
				if ("true".equals(status)) {
					try {
						JSONObject data = dataJson.getJSONObject("data");
						JSONArray jsonArray = data.getJSONArray("resources");
						String total = data.optString("total");
						int lenght = jsonArray.length();
						// Total and page length go into the result map as strings, for
						// onPostExecute to read on the UI thread.
						map.put("total", total);
						map.put("length", String.valueOf(lenght));
						for (int i = 0; i < lenght; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							TeacherRoundEntity entity = new TeacherRoundEntity();
							switch (activity.flage) {
								case 0:
									entity.uid = temp.optString("c_uid");
									entity.id = temp.optString("c_id");
									// Appending "000" multiplies the timestamp by 1000 as text,
									// e.g. "1500000000" becomes "1500000000000".
									entity.time = AppUtils.formatTime(temp.optString("c_date") + "000");
									entity.content = temp.optString("c_comment");
									entity.parentName = temp.optString("parent_realname");
									entity.userType = temp.optString("c_usertype");
									break;
								case 1:
									entity.uid = temp.optString("ua_uid");
									entity.id = temp.optString("ua_id");
									entity.time = AppUtils.formatTime(temp.optString("ua_time") + "000");
									entity.userType = temp.optString("ua_usertype");
									break;
							}
							entity.name = temp.optString("class_nick");
							// Falls back to the real name when the class nickname is empty or the
							// text "null".
							if ("null".equals(entity.name) || "".equals(entity.name)) {
								entity.name = temp.optString("realname");
							}
							entity.iconPath = temp.optString("avatar");
							loaded.add(entity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return map;
		}

		protected void onPostExecute(HashMap map) {
			super.onPostExecute(map);
			// Reads the activity's current refreshType, and closes the dialog before the
			// stale-task check, so even a replaced task closes it.
			if (activity.refreshType == 0) {
				AppUtils.dismissProgressDialog();
			}
			// A task replaced by a newer load, or forgotten by a refresh, leaves the list
			// untouched.
			if (activity.detailTask != this) {
				return;
			}
			// A failed load-more undoes its page increment so the same page is asked for again
			// next time.
			if (map == null || !"true".equals(map.get("success"))) {
				if (activity.refreshType == 2) {
					activity.pageNum--;
				}
			}
			if (map != null) {
				String success = (String) map.get("success");
				String message = (String) map.get("message");
				if ("true".equals(success)) {
					// Rows reach the shown list only here, on the UI thread, after the stale
					// check.
					activity.entityList.addAll(loaded);
					String total = (String) map.get("total");
					String length = (String) map.get("length");
					activity.setHeadData(total);
					// A page shorter than 20 rows is taken as the last page; a full page of
					// exactly 20 keeps load-more on, and the next, empty page then turns it off.
					int lenPage = Integer.valueOf(length);
					if (20 > lenPage) {
						activity.dataListView.setCanLoadMore(false);
					} else {
						activity.dataListView.setCanLoadMore(true);
					}
					if (activity.adapter == null) {
						activity.adapter = new TeacherDetailAdapter(activity, activity.entityList);
						activity.adapter.setIsGoneSchool(true);
						activity.dataListView.setAdapter(activity.adapter);
					} else {
						activity.adapter.notifyDataSetChanged();
					}
					// A one-time scroll, used when the screen opened on a chosen tab.
					if (activity.isSelection) {
						activity.isSelection = false;
						activity.dataListView.setSelection(2);
						activity.adapter.notifyDataSetChanged();
					}
				} else {
					AppUtils.showToast(activity, message);
				}
			} else {
				// With no server reply, an adapter is still attached on the first attempt so the
				// empty list shows.
				if (activity.isFrist) {
					activity.isFrist = false;
					activity.adapter = new TeacherDetailAdapter(activity, activity.entityList);
					activity.dataListView.setAdapter(activity.adapter);
				}
				AppUtils.showToast(activity, R.string.net_requst_999);
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load of a tab shows a blocking dialog; refresh and load-more rely on
			// the list's own indicators.
			if (activity.refreshType == 0) {
				AppUtils.showProgressDialog(activity);
			}
		}
	}

	/** 设置头数据 */
	final void setHeadData(String pTotal) {
		// Sets the current tab's count label to the server total, and shows that tab's empty text
		// when no rows are loaded; for any other flage nullContent stays null.
		String nullContent = null;
		switch (flage) {
			case 0:
				headComment.setText(String.format(getResources().getString(R.string.str_class_comment), pTotal));
				nullContent = getString(R.string.str_class_comment_null);
				break;
			case 1:
				headPraise.setText(String.format(getResources().getString(R.string.str_class_praise), pTotal));
				nullContent = getString(R.string.str_class_praise_null);
				break;
		}
		if (entityList.size() == 0) {
			textNull.setText(nullContent);
			textNull.setVisibility(View.VISIBLE);
		} else {
			textNull.setVisibility(View.GONE);
		}
	}

	/** 执行点赞 */
	private void executePaiseTask() {
		if (AppUtils.isNetworkAvailable(ClassRoundDetailActivity.this)) {
			new ClassPraiAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(ClassRoundDetailActivity.this, R.string.net_no);
		}
	}

	/** 班级圈评点赞异步 */
	static class ClassPraiAsyncTask extends AsyncTask<Void, Void, HashMap> {
		final ClassRoundDetailActivity activity;

		ClassPraiAsyncTask(ClassRoundDetailActivity pActivity) {
			activity = pActivity;
		}

		protected HashMap doInBackground(Void[] params) {
			JSONObject dataJson;
			// Toggles: a post already praised is unpraised, otherwise praised.
			if (activity.entity.isPraise) {
				dataJson = HttpDao.classUnPraise(activity.uid, activity.entity.id);
			} else {
				dataJson = HttpDao.classPraise(activity.uid, activity.entity.id);
			}
			HashMap map = null;
			if (dataJson != null) {
				map = JsonResultParser.parseResult(dataJson);
			}
			return map;
		}

		protected void onPostExecute(HashMap map) {
			super.onPostExecute(map);
			AppUtils.dismissProgressDialog();
			if (map != null) {
				// The analytics event is recorded whenever a reply was parsed, including a reply
				// that reports failure.
				MobclickAgent.onEvent(activity, "classroom_interaction", "班级圈互动");
				String success = (String) map.get("success");
				String message = (String) map.get("message");
				AppUtils.showToast(activity, message);
				if ("true".equals(success)) {
					if (activity.entity.isPraise) {
						activity.entity.isPraise = false;
						// The count is adjusted locally by one rather than fetched again; praise
						// must hold an integer string, e.g. "5" becomes "4" on unpraise.
						activity.entity.praise = String.valueOf(Integer.valueOf(activity.entity.praise) - 1);
					} else {
						activity.entity.isPraise = true;
						activity.entity.praise = String.valueOf(Integer.valueOf(activity.entity.praise) + 1);
					}
					activity.headPraise.setText(String.format(activity.getResources().getString(R.string.str_class_praise), activity.entity.praise));
					activity.updatePraise();
					// The praise list is reloaded from page 1 only when it is the tab being shown.
					if (1 == activity.flage) {// 是否在点赞页面更新数据
						activity.pageNum = 1;
						activity.executeDetailTask(0);
					}
				}
				// Set whenever the server replied, even when success is not "true".
				Session.getSession().put("isUpdateClassList", true);
			} else {
				AppUtils.showToast(activity, R.string.net_requst_999);
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(activity);
		}
	}

	/** 底部显示更多 */
	private void initBottomPopu(View pView) {
		// Full-screen, focusable popup; the menu calls back into moreClickListener.
		MoreMenuView moreMenu = new MoreMenuView(this);
		moreWindow = new PopupWindow(moreMenu.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		moreMenu.setMoreClickListener(this);
		// as in the feed's menu: saving needs attachments, deleting one's own post
		moreMenu.setTitles(entity.fileList == null ? null : getString(R.string.cloud_save),
				entity.uid.equals(uid) ? getString(R.string.delete) : null, null);
		// Shown centred over the screen, anchored to the view that was tapped.
		moreWindow.showAtLocation(pView, Gravity.CENTER, 0, 0);
	}

	/** 底部显示出键盘 */
	private void initCommentPopu(View pView, String name) {
		// The reply popup is built once and reused; later calls only change the hint and show it
		// again.
		if (reCommentWindow == null) {
			View commentView = LayoutInflater.from(this).inflate(R.layout.comment_view_layout, null);
			reCommentWindow = new PopupWindow(commentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			reCommentWindow.setFocusable(true);
			reCommentWindow.setOutsideTouchable(true);
			// A background drawable lets touches outside the popup close it.
			reCommentWindow.setBackgroundDrawable(new BitmapDrawable());
			// Resizes the window for the soft keyboard so the input row stays visible above it.
			reCommentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			inputEdit = (EditText) commentView.findViewById(R.id.et_dropdownedittext_input);
			Button comment = (Button) commentView.findViewById(R.id.but_comment);
			comment.setOnClickListener(this);
			reCommentWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing on dismiss means each opening starts with an empty field.
					inputEdit.setText("");
				}
			});
		}
		// A null name gives the plain comment hint; otherwise the hint names the person being
		// replied to.
		if (name == null) {
			inputEdit.setHint(new StringBuilder(getString(R.string.str_comment)).append(":").toString());
		} else {
			inputEdit.setHint(new StringBuilder(getString(R.string.str_commnet_to)).append(name).append(":").toString());
		}
		reCommentWindow.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
	}

	/** 执行回复 */
	private void executeCommentTask() {
		// Text is trimmed first, so input made only of spaces counts as empty.
		String sendContent = inputEdit.getText().toString().trim();
		if (sendContent == null || "".equals(sendContent)) {
			AppUtils.showToast(this, R.string.str_comment_null);
			return;
		} else if (AppUtils.isNetworkAvailable(this)) {
			// The comment text travels as the task parameter, while cid is read from the activity
			// in the background.
			new CommnetAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendContent);
		} else {
			AppUtils.showToast(ClassRoundDetailActivity.this, R.string.net_no);
		}
	}

	/** 班圈评论异步任务 */
	static class CommnetAsyncTask extends AsyncTask<String, Void, HashMap> {
		final ClassRoundDetailActivity activity;

		CommnetAsyncTask(ClassRoundDetailActivity pActivity) {
			activity = pActivity;
		}

		@Override
		protected HashMap doInBackground(String[] pContents) {
			// The user id is read again from preferences; cid is null for a top-level comment and
			// a comment id for a reply.
			JSONObject dataJson = HttpDao.classComment(new PreferenceStore(activity, "UserInfo").getString("user_id", null), activity.entity.id,
					pContents[0], activity.cid);
			HashMap map = null;
			if (dataJson != null) {
				map = JsonResultParser.parseResult(dataJson);
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap map) {
			super.onPostExecute(map);
			AppUtils.dismissProgressDialog();
			if (map != null) {
				MobclickAgent.onEvent(activity, "classroom_interaction", "班级圈互动");
				String success = (String) map.get("success");
				String message = (String) map.get("message");
				AppUtils.showToast(activity, message);
				if ("true".equals(success)) {
					// The popup is closed only on success, so a failed send keeps the typed text,
					// since dismissing clears it.
					if (activity.reCommentWindow != null && activity.reCommentWindow.isShowing()) {
						activity.reCommentWindow.dismiss();
					}
					// Reloads the comments list or bumps the local count, depending on the tab.
					activity.updateComment();
					Session.getSession().put("isUpdateClassList", true);
				}
			} else {
				AppUtils.showToast(activity, R.string.net_requst_999);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(activity);
		}
	}

	/** 初始化头 */
	private void initView() {
		Button back = (Button) findViewById(R.id.btn_back);
		TextView delete = (TextView) findViewById(R.id.tv_more);
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		DrawableCenterTextView comment = (DrawableCenterTextView) findViewById(R.id.tv_comment);
		praise = (DrawableCenterTextView) findViewById(R.id.tv_praise);
		title.setText(R.string.teacher_detail);
		// The delete button appears only when the signed-in user wrote the post.
		if (uid.equals(entity.uid)) {
			delete.setBackgroundResource(R.drawable.delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
		}
		back.setOnClickListener(this);
		comment.setOnClickListener(this);
		praise.setOnClickListener(this);
		// Runs after praise is assigned, so the button starts in the post's current praise state.
		updatePraise();
	}

	/** 初始化标签指示条 */
	private void initCursorView(View headView) {
		cursor = (ImageView) headView.findViewById(R.id.im_cursor);
		// The cursor image is decoded only to learn its width.
		bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.app_cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		/** 获得显示屏宽 */
		int screenW = dm.widthPixels;
		// Centres the cursor under the first half of the screen, e.g. (720 / 2 - 100) / 2 = 130.
		offset = (screenW / 2 - bmpWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/** 弹出键盘 */
	private void popupInputMethodWindow() {
		// Posted to the handler so the keyboard toggle runs after the popup has been shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard, so if it is already open this call hides it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	/** 下载到本机 */
	private void intentToDownload(int pType) {
		Intent intent = new Intent(this, DownCloudFileActivity.class);
		intent.putExtra("teahcer_file", entity.fileList);
		// The type comes from the menu; the "more" menu passes 0.
		intent.putExtra("load_flag", pType);
		intent.putExtra("load_from", 1);
		startActivity(intent);
		// The menu is closed after the download screen is started.
		moreWindow.dismiss();
	}

	/** 更新评论 */
	final void updateComment() {
		// On the comments tab the list is reloaded from page 1; on the praise tab only the comment
		// count label goes up by one.
		if (flage == 0) {
			pageNum = 1;
			executeDetailTask(0);
		} else {
			entity.comment = String.valueOf(Integer.valueOf(entity.comment) + 1);
			headComment.setText(String.format(getResources().getString(R.string.str_class_comment), entity.comment));
		}
	}

	/** 改变点赞状态 */
	final void updatePraise() {
		// Picks the selected or unselected icon and text colour from entity.isPraise; callers flip
		// that flag first.
		if (entity.isPraise) {
			Drawable praiseDrawable = getResources().getDrawable(R.drawable.praise_select);
			praise.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
			praise.setTextColor(getResources().getColor(R.color.main_text_hui));
		} else {
			Drawable praiseDrawable = getResources().getDrawable(R.drawable.praise_unselect);
			praise.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
			praise.setTextColor(getResources().getColor(R.color.main_text_dar));
		}
	}

	@Override
	public void moreClickListener(int id) {
		// Top item downloads the attachments, the centre item deletes the post after closing the
		// menu, and cancel only closes it.
		switch (id) {
			case R.id.more_up:
				intentToDownload(0);
				break;
			case R.id.more_centre:
				moreWindow.dismiss();
				executeDeleteTask();
				break;
			case R.id.more_cancel:
				moreWindow.dismiss();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, is treated as a newly added comment.
		if (resultCode == RESULT_OK) {
			updateComment();
		}
	}

	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_more:
				initBottomPopu(pView);
				break;
			case R.id.tv_comment:// 底部评论
				// Clearing cid makes the next send a top-level comment rather than a reply.
				cid = null;
				initCommentPopu(pView, null);
				popupInputMethodWindow();
				break;

			case R.id.tv_praise:// 底部点赞
				executePaiseTask();
				break;

			case R.id.iv_teacher_head:// 老师头
				// A user type of "2" only shows a toast; "0" is passed on as "1" and other types
				// unchanged.
				if (!"2".equals(entity.userType)) {
					Intent intent = new Intent(this, ContactInfoActivity.class);
					if ("0".equals(entity.userType)) {
						intent.putExtra("usertype", "1");
					} else {
						intent.putExtra("usertype", entity.userType);
					}
					intent.putExtra("uid", entity.uid);
					startActivity(intent);
				} else {
					AppUtils.showToast(this, R.string.its_self);
				}
				break;

			case R.id.tv_num_pin:// 头评论
				// Changing tab restarts at page 1 and reloads from scratch with the progress
				// dialog.
				pageNum = 1;
				flage = 0;
				changeTab(0);
				executeDetailTask(0);
				break;

			case R.id.tv_num_zan:// 头点赞
				pageNum = 1;
				flage = 1;
				changeTab(1);
				executeDetailTask(0);
				break;
			case R.id.but_comment:// 回复提交
				executeCommentTask();
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView pAdapterView, View pView, int pPosition, long pId) {
		// Replies are offered only on the comments tab; position p maps to row p - 2 of
		// entityList, so positions 0 and 1 are ignored.
		if ((this.flage == 0) && (1 < pPosition)) {
			TeacherRoundEntity entity = (TeacherRoundEntity) entityList.get(pPosition - 2);
			// Remembers the comment being replied to so the next send attaches to it.
			cid = entity.id;
			initCommentPopu(pView, entity.name);
			popupInputMethodWindow();
		}
	}

	/** 班级圈删除任务 */
	final static class ClassDeleteAsyncTask extends AsyncTask<Void, Void, HashMap> {
		final ClassRoundDetailActivity activity;

		ClassDeleteAsyncTask(ClassRoundDetailActivity pActivity) {
			activity = pActivity;
		}

		protected HashMap doInBackground(Void[] params) {
			// Deletes by the post id; the reply is parsed the same way as the other tasks.
			JSONObject dataJson = HttpDao.classDelete(activity.entity.id);
			HashMap map = null;
			if (dataJson != null) {
				map = JsonResultParser.parseResult(dataJson);
			}
			return map;
		}

		protected void onPostExecute(final HashMap map) {
			super.onPostExecute(map);
			AppUtils.dismissProgressDialog();
			if (map != null) {
				String status = (String) map.get("success");
				String message = (String) map.get("message");
				AppUtils.showToast(activity, message);
				// On success the list screen is flagged for refresh and this screen closes.
				if ("true".equals(status)) {
					Session.getSession().put("isUpdateClassList", true);
					activity.finish();
				}
			} else {
				AppUtils.showToast(activity, R.string.net_requst_999);

			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(activity);
		}
	}
}
