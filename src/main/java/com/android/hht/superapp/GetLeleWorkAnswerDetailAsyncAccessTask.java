/*
 * Fetches one student's result summary for a homework item on a worker thread and shows it on
 * HomeWorkPreviewReviewAnswerActivity. onPreExecute shows the loading indicator. doInBackground
 * calls HttpDao.studetailres with the uid and wkc_id and turns the "data" object into four display
 * strings held in fields. onPostExecute runs on the main thread: it hides the indicator, writes
 * each non-empty string into the activity's views, and picks an achievement image by matching the
 * performance text against four string resources.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

class GetLeleWorkAnswerDetailAsyncAccessTask extends
		AsyncTask<Void, Void, Boolean> {

	/**
	 * Supplies the context for the loading indicator and strings, and the views that onPostExecute
	 * fills.
	 */
	final HomeWorkPreviewReviewAnswerActivity activity;

	private String sUid = null;
	private String wkc_id = null;
	/**
	 * These four display fields are written in doInBackground and read in onPostExecute; any left
	 * null by a failed request keeps its view unchanged.
	 */
	private String work_correct_rate = null;
	private String work_vedio_progress = null;
	private String work_knowledge_mastery = null;
	private String work_performance = null;

	public GetLeleWorkAnswerDetailAsyncAccessTask(
			HomeWorkPreviewReviewAnswerActivity activity, String sUid,
			String wkc_id) {
		super();
		this.activity = activity;
		this.sUid = sUid;
		this.wkc_id = wkc_id;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showLoading(activity.mContext);
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// A null response ends the task with false, and every display field stays null.
		JSONObject sourceobj = HttpDao.studetailres(sUid, wkc_id);
		if (sourceobj == null) {
			return false;
		}

		// optBoolean yields false when "success" is absent, so a missing flag counts as failure.
		boolean isSuccess = sourceobj.optBoolean("success");
		if (!isSuccess) {
			return false;
		} else {

			try {

				JSONObject mainobj = sourceobj.optJSONObject("data");
				if (mainobj == null) {
					return false;
				}

				// optInt yields 0 for a missing or non-numeric "percent", so 85 gives "85%" and a
				// missing value gives "0%".
				work_correct_rate = mainobj.optInt("percent")+"%";
				work_knowledge_mastery = mainobj.optString("compdesc");
				work_performance = mainobj.optString("desc");
				// A "video" value of 0, or none at all, reads as unwatched; any other integer
				// reads as watched.
				if(0==mainobj.optInt("video")){
					work_vedio_progress = activity.mContext.getString(R.string.work_vedio_progress_unwatched);
				}else{
					work_vedio_progress = activity.mContext.getString(R.string.work_vedio_progress_watched);
				}

			} catch (Exception e) {
				// The exception is printed, the method still returns true, and fields set before
				// the throw are still shown.
				e.printStackTrace();
			}

		}

		return isSuccess;
	}

	/**
	 * The result flag is not read; which views change depends only on which fields are non-empty.
	 */
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		AppUtils.dismissLoading();
		
		if(!TextUtils.isEmpty(work_correct_rate)){
			activity.mTvWorkCorrectRate.setText(work_correct_rate);
		}
		if(!TextUtils.isEmpty(work_vedio_progress)){
			activity.mTvWorkVedioProgress.setText(work_vedio_progress);
		}
		if(!TextUtils.isEmpty(work_knowledge_mastery)){
			activity.mTvWorkKnowledgeMastery.setText(work_knowledge_mastery);
		}
		if(!TextUtils.isEmpty(work_performance)){
			activity.mTvWorkPerformance.setText(work_performance);
		}
		
		// The localized performance texts map to achievement01 to achievement04 in order; any
		// other text, including null, clears the background.
		if(activity.mContext.getString(R.string.work_performance_very_good).equals(work_performance)){
			activity.mIvAchievement.setBackgroundResource(R.drawable.achievement01);
		}else if(activity.mContext.getString(R.string.work_performance_good).equals(work_performance)){
			activity.mIvAchievement.setBackgroundResource(R.drawable.achievement02);
		}else if(activity.mContext.getString(R.string.work_performance_nice).equals(work_performance)){
			activity.mIvAchievement.setBackgroundResource(R.drawable.achievement03);
		}else if(activity.mContext.getString(R.string.work_performance_unsatisfactory).equals(work_performance)){
			activity.mIvAchievement.setBackgroundResource(R.drawable.achievement04);
		}else{
			activity.mIvAchievement.setBackground(null);
		}
	}

}
