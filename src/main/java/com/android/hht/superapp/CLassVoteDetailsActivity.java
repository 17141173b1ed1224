/*
 * Shows one class vote passed in through the launching intent and lets the user vote on it, view
 * the results or delete it. onCreate reads the user id from the "UserInfo" preferences and the
 * vote entity and selection limit from the intent, then initView inflates one row per answer
 * option and isVoted decides whether to show the submit button or fetch results. Every row helper
 * relies on child i of classvote_details_item_lv matching element i of the option list. A
 * successful submit starts AsyncTaskGetVote and sets clickVoteBtnFlag, and that flag makes leaving
 * the screen return RESULT_OK.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.CLassVoteShowHadVoteAdapter;
import com.android.hht.superapp.entity.ClassVoteDetailsEntity;
import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.JSON2EntityUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.NoScroolGridView;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.MoreMenuView;
import com.android.hht.superproject.view.MoreClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName CLassVoteDetailsActivity
 * @Description: 班级元投票详情界面：包括投票题目信息、发起人的信息、班级、答案选项、投票人
 */
@SuppressLint("DefaultLocale")
public class CLassVoteDetailsActivity extends RootActivity implements
		OnClickListener, MoreClickListener {

	private Intent mIntent = null;
	private static final String TAG = "CLassVoteDetailsActivity";

	Context mContext;
	Button commite;

	ClassVoteEntity mClassVoteEntity;

	/**
	 * Read from preferences with "" as the default, and compared with the vote's uid to decide
	 * whether the delete button is shown.
	 */
	String uid;
	/**
	 * Selection limit as a string from the intent. The checkbox listener and setCliclkable pass it
	 * to Integer.parseInt, so it must be a decimal integer by the time a row is toggled.
	 */
	String maxSelect;

	private TextView classvote_details_hadvote;
	TextView classvote_totalvotecount;
	private LinearLayout classvote_details_item_lv;// 选择项
	private NoScroolGridView classvote_show_had_vote;// 投票过的人

	private PopupWindow moreWindow;

	/**
	 * Set only after a successful submit; the back button and the back key then report RESULT_OK
	 * to the caller.
	 */
	boolean clickVoteBtnFlag = false;
	/**
	 * Voter list written by AsyncTaskGetVote in the background and read in its onPostExecute.
	 */
	List classVoteUsersDatas = null;
	/**
	 * Refreshed answer options from the same fetch; setItemData and the total label read them
	 * after it succeeds.
	 */
	ArrayList datas = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_classvote_details);
		mContext = this;
		PreferenceStore prefStore = new PreferenceStore(mContext, "UserInfo");
		uid = prefStore.getString("user_id", "");

		mIntent = getIntent();
		mClassVoteEntity = new ClassVoteEntity();
		mClassVoteEntity = (ClassVoteEntity) mIntent
				.getSerializableExtra("ClassVoteEntity");

		maxSelect = mIntent.getStringExtra("Maxselect");

		initView();

	}

	@SuppressLint("DefaultLocale")
	private void initView() {

		((Button) findViewById(R.id.activity_subject_back)).setOnClickListener(this);
		TextView head_title = (TextView) findViewById(R.id.activity_subject_title);
		TextView right_more = (TextView) findViewById(R.id.activity_subject_multibutton);
		right_more.setOnClickListener(this);

		TextView emptylist_tv = (TextView) findViewById(R.id.empty_list_text);
		ScrollView main_list = (ScrollView) findViewById(R.id.classvote_details_scroll);

		commite = (Button) findViewById(R.id.classvote_details_commite);
		commite.setOnClickListener(this);

		head_title.setText(R.string.icon_title_classvote_details);

		// When true, only the empty-list text is shown and none of the detail views are bound, so
		// later code that touches the row container is not reached.
		Boolean isEmpty = mIntent.getBooleanExtra("isEmpty", false);

		if (!isEmpty) {

			main_list.setVisibility(View.VISIBLE);
			commite.setVisibility(View.VISIBLE);
			emptylist_tv.setVisibility(View.GONE);

			ImageView head_avatar = (ImageView) findViewById(R.id.classvote_details_headavatar);
			setAvatar(head_avatar);
			TextView AddTime = (TextView) findViewById(R.id.classvote_details_addtime);
			TextView voteTitle = (TextView) findViewById(R.id.classvote_details_title);
			TextView voteStateTv = (TextView) findViewById(R.id.classvote_details_state);
			TextView classnameTv = (TextView) findViewById(R.id.classvote_details_classname);
			TextView votername = (TextView) findViewById(R.id.classvote_details_votername);
			TextView endtime = (TextView) findViewById(R.id.classvote_details_endtime);

			classvote_details_hadvote = (TextView) findViewById(R.id.classvote_details_hadvote);

			AddTime.setText(mClassVoteEntity.getAddTime());
			classnameTv.setText(mClassVoteEntity.getClassName());
			classvote_totalvotecount = (TextView) findViewById(R.id.classvote_details_totalvoteusers);

			// A limit of "1" gets the single-choice label; any other value is put into the pick-N
			// format, e.g. "3" fills the placeholder with 3.
			if ("1".equals(maxSelect)) {
				voteTitle.setText(mClassVoteEntity.getVoteTitle() + "  ["
						+ getString(R.string.votedetail_onlyone) + "]");
			} else {
				voteTitle.setText(mClassVoteEntity.getVoteTitle() + "  "
						+ String.format(getResources().getString(R.string.votedetail_pick), maxSelect));
			}
			// The total comes from the first option's getAllSelectionsCount, so the option list
			// must hold at least one element or get(0) throws.
			classvote_totalvotecount.setText(String.format(getResources().getString(R.string.votedetail), ((ClassVoteDetailsEntity) mClassVoteEntity.getClassVoterDetails().get(0)).getAllSelectionsCount()));
			votername.setText(mClassVoteEntity.getVoterName());
			endtime.setText(String.format(
					getResources().getString(R.string.votedetail_end),
					AppUtils.formatTime(mClassVoteEntity.getEndTime())));

			classvote_details_item_lv = (LinearLayout) findViewById(R.id.classvote_details_linearlayout_item);

			ArrayList list_item = mClassVoteEntity.getClassVoterDetails();

			// 动态添加item view
			for (int i = 0; i < list_item.size(); i++) {
				addItemView();
			}
			// Passing false leaves the voted state to mClassVoteEntity.isVote() inside
			// setItemData.
			setItemData(list_item, false);

			classvote_show_had_vote = (NoScroolGridView) findViewById(R.id.classvote_show_had_vote);

			// Has to run after the rows exist, because it calls setCliclkable on them and may
			// start AsyncTaskGetVote.
			isVoted(voteStateTv);

			// Only the vote's creator gets the title-bar button, shown with the delete icon; it
			// opens the confirm popup.
			if (uid.equals(mClassVoteEntity.getUid())) {
				right_more.setVisibility(View.VISIBLE);
				right_more.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.title_bar_delete_icon, 0, 0, 0);
			} else {
				right_more.setVisibility(View.GONE);
			}

		} else {
			main_list.setVisibility(View.GONE);
			commite.setVisibility(View.GONE);
			right_more.setVisibility(View.GONE);
			emptylist_tv.setVisibility(View.VISIBLE);
		}
	}

	// 判断该条投票是否已经完成投票{投票中、已结束}
	private void isVoted(TextView stateView) {

		String voteState = mClassVoteEntity.getVoteState();

		// 如果该班级元投票结束，那么教师与学生都不能操作; 如果没有结束 有两种情况：第一、教师可以投票；第二、教师看了投票结果后不能再投票
		String voters_type = mClassVoteEntity.getVoters_type();
		// True when the comma-separated voters_type holds an exact "teacher" entry, e.g.
		// "student,teacher" matches but "student, teacher" does not because of the space.
		boolean isSchoolTeather = false;

		if (!TextUtils.isEmpty(voters_type)) {
			String[] vts = voters_type.split(",");
			for (int i = 0; i < vts.length; i++) {
				if ("teacher".equals(vts[i])) {
					isSchoolTeather = true;
					break;
				}
			}
		}

		// A state of "0" means the vote has ended, so nothing can be chosen and the results are
		// fetched straight away.
		if ("0".equals(voteState)) {
			stateView.setText(R.string.votedetail_finish);
			stateView.setBackgroundResource(R.drawable.corner_raidus_bg_gray_bait);
			stateView.setTextColor(getResources().getColor(R.color.basic_text_color_light));
			commite.setVisibility(View.GONE);

			setCliclkable(mClassVoteEntity.getClassVoterDetails(), 0, false);
			new AsyncTaskGetVote().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {

			// When canVote ends up true, the submit button is hidden and results are loaded; only
			// the false case leaves the button visible for choosing.
			boolean canVote = mClassVoteEntity.isVote();

			// 只有教师可以投票，其他人直接查看结果
			if (!isSchoolTeather) {
				canVote = true;
			}

			stateView.setText(R.string.votedetail_voting);
			stateView.setBackgroundResource(R.drawable.corner_raidus_bg_blue_bait);
			stateView.setTextColor(getResources().getColor(R.color.basic_text_color_strong));

			if (canVote) {
				commite.setVisibility(View.GONE);
				setCliclkable(mClassVoteEntity.getClassVoterDetails(), 0, false);

				new AsyncTaskGetVote().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				commite.setText(R.string.votedetail_no_vote);
				commite.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a comma-separated list of the answer IDs of checked rows in row order, e.g. rows 0
	 * and 2 checked with IDs "11" and "13" give "11,13". It returns "" when nothing is checked. It
	 * reuses the shared strBuffer, which is cleared first, and it is called from
	 * AsyncTaskSubVote.doInBackground.
	 */
	final String getAnswerID(ArrayList dataEntities) {

		strBuffer.setLength(0);
		for (int i = 0; i < dataEntities.size(); i++) {

			View view = classvote_details_item_lv.getChildAt(i);
			if (view != null) {
				ViewHodler hodler = (ViewHodler) view.getTag();

				if (hodler != null) {
					if (hodler.checkbox.isChecked()) {
						String id = ((ClassVoteDetailsEntity) dataEntities.get(i)).getAnswerID();
						if (strBuffer.length() > 0) {
							strBuffer.append(",");
						}
						strBuffer.append(id);
					}
				}
			}
		}

		return strBuffer.toString();
	}

	/**
	 * 判断投票人选中的个数
	 */
	final int getIsChecked(ArrayList dataEntities) {

		int count = 0;
		for (int i = 0; i < dataEntities.size(); i++) {
			View view = classvote_details_item_lv.getChildAt(i);
			if (view != null) {
				ViewHodler hodler = (ViewHodler) view.getTag();

				if (hodler != null) {
					if (hodler.checkbox.isChecked()) {
						count++;

						LogUtils.e(TAG, "选着的大小=== " + count);
					}
				}
			}
		}
		return count;
	}

	// gridView显示投票过的人
	final void setGridView(List datas) {
		classvote_details_hadvote.setVisibility(View.VISIBLE);
		classvote_details_hadvote.setText(String.format(getResources().getString(R.string.votedetail_vote),datas.size()));
		classvote_show_had_vote.setVisibility(View.VISIBLE);

		CLassVoteShowHadVoteAdapter classVoteShowHadVoteAdapter = new CLassVoteShowHadVoteAdapter(
				CLassVoteDetailsActivity.this, datas);

		classvote_show_had_vote.setAdapter(classVoteShowHadVoteAdapter);
		classVoteShowHadVoteAdapter.notifyDataSetChanged();

	}

	/**
	 * When offline it only shows a toast and keeps the layout's image. Otherwise it loads the
	 * avatar URL and crops it to a circle whose radius is half the shorter side, e.g. 120x90 gives
	 * 45. A failed load leaves the image unchanged, and an empty URL skips the load.
	 */
	private void setAvatar(ImageView imageView) {
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		if (!AppUtils.isNetworkAvailable(mContext)) {
			AppUtils.showToastById(mContext, R.string.net_status_info_null);
		} else {
			if (!TextUtils.isEmpty(mClassVoteEntity.getAvatar())) {
				bitmapUtils.display(imageView, mClassVoteEntity.getAvatar(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								int picWidth = bitmap.getWidth();
								int picHeight = bitmap.getHeight();
								int cropWidth = picWidth < picHeight ?	picWidth : picHeight;
								int radius = cropWidth / 2;
								((ImageView) container).setImageBitmap(AppUtils.toRoundBitmap(bitmap, radius));
							}

							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {
							}
						});

			}
		}
	}

	/**
	 * 动态添加item样式
	 * 
	 */
	private void addItemView() {
		// Inflates one option row, wires its checkbox, appends it to the container and stores the
		// holder as the row's tag so the index-based helpers can find it.
		final ViewHodler hodler = new ViewHodler();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_classvote_details_item, null);

		hodler.checkbox = (CheckBox) view.findViewById(R.id.classvote_details_item_checkbox);

		hodler.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton verifyCheckBox,boolean isCheckBoxChecked) {

				// The drawable follows the new checked state on every change; the over-limit
				// branch below also switches back to the off drawable.
				hodler.checkbox.setButtonDrawable(isCheckBoxChecked ? R.drawable.checkbox_selected_on : R.drawable.checkbox_selected_off);

				// Recounted over all rows after every change, so the count already includes this
				// box's new state.
				final int count = getIsChecked(mClassVoteEntity.getClassVoterDetails());

				LogUtils.e(TAG, "选的个数 === " + count);

				// Going over the limit shows a toast and unchecks this box. That fires the
				// listener again with the count back at the limit, e.g. with a limit of "2" a
				// third check gives 3, is rejected, and the repeat call sees 2.
				if (count <= Integer.parseInt(maxSelect)) {
					setCliclkable(mClassVoteEntity.getClassVoterDetails(), count, true);
				} else {
					AppUtils.showToast(mContext, String.format(getString(R.string.vote_too_more), maxSelect));

					hodler.checkbox.setChecked(false);
					hodler.checkbox.setButtonDrawable(R.drawable.checkbox_selected_off);
				}

				// The submit text colour marks whether anything is selected, and onClick submits
				// only when the count is above zero.
				if (count > 0) {
					commite.setTextColor(mContext.getResources().getColor(R.color.basic_text_color_strong));
				} else {
					commite.setTextColor(mContext.getResources().getColor(R.color.white));
				}
			}
		});

		hodler.count = (TextView) view.findViewById(R.id.classvote_details_item_count);

		hodler.content = (TextView) view.findViewById(R.id.classvote_details_item_content);
		hodler.content.setSingleLine(false);

		hodler.progressbar = (ProgressBar) view.findViewById( R.id.classvote_details_item_progressbar);

		classvote_details_item_lv.addView(view);

		view.setTag(hodler);

	}

	// 提交投票
	private class AsyncTaskSubVote extends AsyncTask<Void, Void, Map> {

		@Override
		protected void onPreExecute() {
			AppUtils.showProgressDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected Map doInBackground(Void... params) {

			Map map = new HashMap();

			String answerIDs = getAnswerID(mClassVoteEntity.getClassVoterDetails());

			JSONObject jsonObject = HttpDao.subvote(uid, answerIDs,mClassVoteEntity.getVoteID(), "127.0.0.1", uid);

			if (null != jsonObject) {
				boolean flag = JsonResultParser.isSuccess(jsonObject);
				String errorMsg = JsonResultParser.getMessage(jsonObject);

				map.put(String.valueOf(flag), errorMsg);

			} else {

				// With no response, the key is "false".
				map.put(String.valueOf(false), mContext.getResources().getString(R.string.service_error));
			}

			return map;
		}

		@Override
		protected void onPostExecute(Map map) {
			AppUtils.dismissProgressDialog();
			if (null != map) {

				if (map.containsKey("true")) {

					// umeng统计 「投票响应数」
					MobclickAgent.onEvent(CLassVoteDetailsActivity.this,
							"voting_response", "投票响应次数");

					// On success the results are reloaded from the server and the flag is set so
					// the caller is told a vote was cast.
					new AsyncTaskGetVote().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					clickVoteBtnFlag = true;
				} else {

					AppUtils.showToast(mContext, (String) map.get("false"));

				}
			}

			super.onPostExecute(map);
		}

	}

	// 获取投票数据
	private class AsyncTaskGetVote extends AsyncTask<Void, Void, Map> {

		boolean flag = false;

		@Override
		protected void onPreExecute() {

			AppUtils.showProgressDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected Map doInBackground(Void... params) {
			Map map = new HashMap();

			JSONObject json = HttpDao.getvote(uid, ((ClassVoteDetailsEntity) mClassVoteEntity.getClassVoterDetails().get(0)).getVoteID());

			LogUtils.e("获取到的投票详情  ==== " + json);
			if (json != null) {

				flag = JsonResultParser.isSuccess(json);
				String errorMsg = JsonResultParser.getMessage(json);
				map.put(String.valueOf(flag), errorMsg);
				if (flag) {
					classVoteUsersDatas = JSON2EntityUtils.parserJSONObject2ClassVoteUsersEntity(json.optJSONObject("data"));
					JSONArray selections = json.optJSONObject("data").optJSONArray("selections");
					datas = JSON2EntityUtils.parserJSONObject2ClassVoteDetailsEntity(selections);
				}
			} else {

				map.put(String.valueOf(flag), mContext.getResources().getString(R.string.service_error));
			}

			return map;
		}

		@Override
		protected void onPostExecute(Map map) {

			AppUtils.dismissProgressDialog();
			if (map != null) {
				if (map.containsKey("true")) {
					// 刷新数据
					setItemData(datas, true);
					setGridView(classVoteUsersDatas);

					// The total is taken from the first refreshed option, like the initial total
					// in initView.
					classvote_totalvotecount.setText(String.format(getResources().getString(R.string.votedetail), ((ClassVoteDetailsEntity) datas.get(0)).getAllSelectionsCount()));
					commite.setVisibility(View.GONE);

				} else {
					AppUtils.showToast(mContext, (String) map.get("false"));
				}
			}

			super.onPostExecute(map);
		}

	}

	// 据是否投票显示item样式

	final void setCliclkable(ArrayList dataEntities, int count, boolean flag) {

		for (int i = 0; i < dataEntities.size(); i++) {

			View view = classvote_details_item_lv.getChildAt(i);

			if (view != null) {
				ViewHodler hodler = (ViewHodler) view.getTag();

				if (flag) {

					if (hodler != null&&count == Integer.parseInt(maxSelect)) {
						if (hodler != null) {
							if (hodler.checkbox.isChecked()) {
								hodler.checkbox.setClickable(true);
							}
						}
					} else {
						hodler.checkbox.setClickable(true);
					}
				} else {
					hodler.checkbox.setClickable(false);

				}
			}

		}
	}

	// 显示item内容
	final void setItemData(ArrayList dataEntities, boolean voted) {

		for (int i = 0; i < dataEntities.size(); i++) {

			View view = classvote_details_item_lv.getChildAt(i);
			if (view != null) {
				ViewHodler hodler = (ViewHodler) view.getTag();

				hodler.count.setText(String.format(mContext.getResources().getString(R.string.votedetail_completion),((ClassVoteDetailsEntity) dataEntities.get(i)).getPollCount()));

				hodler.content.setText(((ClassVoteDetailsEntity) dataEntities.get(i)).getAnswer());

				hodler.progressbar.setMax(Integer.parseInt(((ClassVoteDetailsEntity) dataEntities.get(i)).getAllSelectionsCount()));
				hodler.progressbar.setProgress(Integer.parseInt(((ClassVoteDetailsEntity) dataEntities.get(i)).getPollCount()));

				// Treats the user as having voted if the entity says so or if the caller passes
				// voted=true after a fetch.
				boolean flag = mClassVoteEntity.isVote();
				if (voted) {
					flag = true;
				}
				// 投票结束
				if ("0".equals(mClassVoteEntity.getVoteState())) {
					// For an ended vote, voters see only their own choices with the
					// disabled-checked drawable, and non-voters see no checkboxes at all.
					hodler.checkbox.setClickable(false);
					if (flag) {

						if (((ClassVoteDetailsEntity) dataEntities.get(i)).isSelected()) {
							hodler.checkbox.setButtonDrawable(R.drawable.checkbox_unable_on);
						} else {
							hodler.checkbox.setVisibility(View.INVISIBLE);
						}
					} else {
						hodler.checkbox.setVisibility(View.INVISIBLE);
					}
				} else {
					// 判断是否投票、默认为没有投票
					hodler.checkbox.setVisibility(View.VISIBLE);
					// For an open vote, a user who has not voted gets visible, clickable boxes; a
					// voter gets them locked with only their choices shown.
					hodler.checkbox.setClickable(true);

					if (flag) {
						hodler.checkbox.setClickable(false);
						if (((ClassVoteDetailsEntity) dataEntities.get(i)).isSelected()) {
							hodler.checkbox.setButtonDrawable(R.drawable.checkbox_unable_on);
						} else {
							hodler.checkbox.setVisibility(View.INVISIBLE);
						}
					} else {
						hodler.checkbox.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	}

	// 删除投票
	private class AsyncTaskDeleteVote extends AsyncTask<Void, Void, Map> {

		boolean flag = false;

		@Override
		protected void onPreExecute() {
			AppUtils.showProgressDialog(mContext);

			super.onPreExecute();
		}

		@Override
		protected Map doInBackground(Void... params) {

			Map map = new HashMap();

			JSONObject jsonObject = HttpDao.deleteVote(uid, mClassVoteEntity.getVoteID());

			if (null != jsonObject) {
				flag = JsonResultParser.isSuccess(jsonObject);
				String errorMsg = JsonResultParser.getMessage(jsonObject);

				map.put(String.valueOf(flag), errorMsg);

			} else {
				map.put(String.valueOf(flag),mContext.getResources().getString(R.string.service_error));
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map map) {

			AppUtils.dismissProgressDialog();

			if (null != map) {

				if (map.containsKey("true")) {
					Toast.makeText(getApplicationContext(), (CharSequence) map.get("true"), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {

					AppUtils.showToast(mContext, (String) map.get("false"));
				}
			}

			super.onPostExecute(map);
		}

	}

	/**
	 * Opens a full-screen modal menu centred on the anchor, with the centre item labelled from
	 * dialog_video_content. The window is kept in moreWindow so moreClickListener can dismiss it.
	 */
	private void initBottomPopu(View anchor) {
		MoreMenuView moreMenu = new MoreMenuView(mContext);
		moreWindow = new PopupWindow(moreMenu.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		moreMenu.setMoreClickListener(this);
		moreMenu.setMoreCenter(getResources().getString(R.string.dialog_video_content));
		moreWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

	}

	@Override
	public void moreClickListener(int clickId) {
		switch (clickId) {
		case R.id.more_centre:

			new AsyncTaskDeleteVote().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);

			moreWindow.dismiss();
			break;
		case R.id.more_cancel:
			moreWindow.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Shared buffer used only by getAnswerID, which resets its length before each use.
	 */
	private StringBuffer strBuffer = new StringBuffer();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classvote_details_commite:
			// Nothing is sent unless at least one option is checked.
			if (getIsChecked(mClassVoteEntity.getClassVoterDetails()) > 0) {
				new AsyncTaskSubVote()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case R.id.activity_subject_back:
			if (clickVoteBtnFlag) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.activity_subject_multibutton:
			initBottomPopu(v);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (clickVoteBtnFlag) {
				setResult(RESULT_OK);

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the views of one option row and is attached to that row as its tag.
	 */
	class ViewHodler {
		TextView content;
		TextView count;
		CheckBox checkbox;
		ProgressBar progressbar;
	}
}
