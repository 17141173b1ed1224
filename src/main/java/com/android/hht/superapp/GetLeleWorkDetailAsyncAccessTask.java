/*
 * Loads the preview-review detail of one homework, identified by wkc_id. It writes the submit
 * counts, the list of non-submitting names and the submitted students into the activity, and keeps
 * the result statistics in its own fields. A progress dialog is shown in onPreExecute and
 * dismissed in onPostExecute. onPostExecute then paints the statistics and counts into the
 * activity's holder and renders the submitted list through showPreviewReviewWorkSubmitInfo(0).
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

class GetLeleWorkDetailAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

	final HomeWorkDetailActivity activity;
	String wkc_id = null;
	/**
	 * correctRate, proficiency and answerTime stay null when the reply has no "commitres" object,
	 * and onPostExecute then shows no_get for each.
	 */
	private String correctRate = null;
	private String proficiency = null;
	private String answerTime = null;

	public GetLeleWorkDetailAsyncAccessTask(HomeWorkDetailActivity activity, String wkc_id) {
		super();
		this.activity = activity;
		this.wkc_id = wkc_id;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 获取存储在SP中的本地用户信息
		PreferenceStore userPreferences = new PreferenceStore(activity.mContext, "UserInfo");
		String strUid = userPreferences.getString("user_id", null);
		// Both outputs are reset before the request, so a rerun starts from empty. This happens on
		// the worker thread.
		activity.mUncommitstu = "";
		activity.mSubmitWorkInfoEntityList.clear();

		boolean reslut = false;
		JSONObject jsonObject = HttpDao.ledetailres(strUid, wkc_id);
		if (jsonObject == null)
		{
			return false;
		}

		// optBoolean gives false when "success" is missing or not a boolean.
		reslut = jsonObject.optBoolean("success");
		if (!reslut)
		{
			return false;
		}
		JSONObject data = null;
		try {
			data = jsonObject.optJSONObject("data");
			if (data == null)
			{
				return false;
			}
			activity.mWorkInfoEntity.commitCount = data.optInt("commitnum");

			// 班级总人数
			int mNum = data.optInt("num");
			// 未提交作业人数
			activity.mWorkInfoEntity.notCommitCount = mNum - activity.mWorkInfoEntity.commitCount;
			JSONObject bankObject = data.optJSONObject("commitres");
			// 获取返回中的作业结果
			if (bankObject != null) {
				int percent = bankObject.optInt("percent");
				// For example, a percent of 85 is shown as "85%".
				this.correctRate = percent + "%";
				this.proficiency = bankObject.optString("desc");
				// Integer division by 60: a timespan of 150 becomes "2" and 59 becomes "0".
				this.answerTime = (bankObject.optInt("timespan") / 60) + "";
			}
			// 获取未做作业的学生列表
			JSONArray uncommitstu = data.optJSONArray("uncommitstu");
			if (uncommitstu != null) {
				for (int j = 0; j < uncommitstu.length(); j++) {
					JSONObject uncommitstuJsonObject = uncommitstu.optJSONObject(j);
					if (uncommitstuJsonObject != null) {
						// Names are joined with ", ", so three students give "A, B, C".
						if (j > 0) {
							activity.mUncommitstu += ", ";
						}
						activity.mUncommitstu += uncommitstuJsonObject.optString("realname");
					}
				}
			}
			JSONArray commitarray = data.optJSONArray("commitstu");
			// 获取返回中的提交作业的人员信息
			if (commitarray != null) {
				// These entries are what showSubmitInfo lays out; each tile's tag is its index in
				// this list.
				for (int i = 0; i < commitarray.length(); i++) {
					JSONObject commitstuJsonObject = commitarray.optJSONObject(i);
					if (commitstuJsonObject != null) {
						SubmitWorkInfoEntity homeWorkInfo = new SubmitWorkInfoEntity();
						homeWorkInfo.studentUid = commitstuJsonObject.optString("uid");
						homeWorkInfo.strAvatar = commitstuJsonObject.optString("avatar");
						homeWorkInfo.strRealname = commitstuJsonObject.optString("realname");
						activity.mSubmitWorkInfoEntityList.add(homeWorkInfo);
					}
				}
			}
		} catch (Exception e) {
			// A parse error here keeps reslut true, so whatever was parsed before it is still
			// displayed.
			e.printStackTrace();
		}

		return reslut;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		AppUtils.dismissProgress();
		if (result) {
			// The statistics are shown only when someone has submitted. Each one that is present
			// uses the submited color; each empty one falls back to no_get in the submit color.
			if (activity.mWorkInfoEntity.commitCount > 0) {
				if (!TextUtils.isEmpty(this.correctRate)) {
					activity.holder.correctRateText.setText(this.correctRate);
					activity.holder.correctRateText.setTextColor(activity.mContext.getResources().getColor(R.color.submited));
				} else {
					activity.holder.correctRateText.setText(R.string.no_get);
					activity.holder.correctRateText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
				}
				if (!TextUtils.isEmpty(this.proficiency)) {
					activity.holder.proficiencyText.setText(this.proficiency);
					activity.holder.proficiencyText.setTextColor(activity.mContext.getResources().getColor(R.color.submited));
				} else {
					activity.holder.proficiencyText.setText(R.string.no_get);
					activity.holder.proficiencyText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
				}
				if (!TextUtils.isEmpty(this.answerTime)) {
					activity.holder.answerTimeText.setText(this.answerTime);
					activity.holder.answerTimeText.setTextColor(activity.mContext.getResources().getColor(R.color.submited));
				} else {
					activity.holder.answerTimeText.setText(R.string.no_get);
					activity.holder.answerTimeText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
				}
			} else {
				activity.holder.correctRateText.setText(R.string.no_get);
				activity.holder.correctRateText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
				activity.holder.proficiencyText.setText(R.string.no_get);
				activity.holder.proficiencyText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
				activity.holder.answerTimeText.setText(R.string.no_get);
				activity.holder.answerTimeText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
			}
			// These server counts replace the ones initView took from the intent.
			activity.holder.submitText.setText(activity.mWorkInfoEntity.commitCount + activity.mContext.getString(R.string.people_yitijiao));
			activity.holder.unsubmitText.setText(activity.mWorkInfoEntity.notCommitCount + activity.mContext.getString(R.string.people_no_tijiao));

			// 获取并显示提交作业人员信息
			activity.showPreviewReviewWorkSubmitInfo(0);
		} else {
			// On failure only the three statistics are reset; the counts and lists keep their
			// previous values.
			activity.holder.correctRateText.setText(R.string.no_get);
			activity.holder.correctRateText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
			activity.holder.proficiencyText.setText(R.string.no_get);
			activity.holder.proficiencyText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
			activity.holder.answerTimeText.setText(R.string.no_get);
			activity.holder.answerTimeText.setTextColor(activity.mContext.getResources().getColor(R.color.submit));
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgress(activity.mContext);
	}
}
