/*
 * Loads the chapters of one grade, and the knowledge points under each chapter, into
 * HomeWorkPreviewReviewActivity's listChapter and knowledgesMap. doInBackground empties both,
 * calls HttpDao.chapterAndKnowledges with the grade's id, and builds entities through
 * activity.parsing, tagging chapters type 2 and knowledge points type 3. Each knowledge list is
 * stored under its chapter's Know_id. onPostExecute hides the loading indicator and calls
 * showChapterAndKnowledges whatever the outcome, so a failed load shows the emptied or partly
 * filled data.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.entity.LeleWorkEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GetWorkChapterAndKnowledgesAsyncTask extends
		AsyncTask<Void, Void, Boolean> {

	final HomeWorkPreviewReviewActivity activity;

	/**
	 * Know_id of the selected grade, sent as the parent id of the chapters to fetch.
	 */
	private String fatherid = null;

	public GetWorkChapterAndKnowledgesAsyncTask(
			HomeWorkPreviewReviewActivity activity, String fatherid) {
		super();
		this.activity = activity;
		this.fatherid = fatherid;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showLoading(activity.mContext);
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// Clearing before the request keeps the previous grade's chapters from surviving a failed
		// load.
		activity.listChapter.clear();
		activity.knowledgesMap.clear();

		JSONObject sourceobj = HttpDao.chapterAndKnowledges(fatherid);
		if (sourceobj == null) {
			return false;
		}

		boolean isSuccess = sourceobj.optBoolean("success");
		if (!isSuccess) {
			return false;
		} else {

			try {

				JSONObject mainobj = sourceobj.optJSONObject("data");
				if (mainobj == null) {
					return false;
				}

				JSONArray chaptersobj = mainobj.optJSONArray("chapters");
				if (chaptersobj == null) {
					return false;
				}
				for (int i = 0; i < chaptersobj.length(); i++) {

					JSONObject temp = chaptersobj.optJSONObject(i);
					// parsing returns null only for a null array element, so those elements are
					// skipped.
					LeleWorkEntity entity = activity.parsing(temp);
					if (entity != null) {
						entity.type = 2;
						activity.listChapter.add(entity);
					}
				}

				// Chapters already added stay in listChapter even when this object is missing and
				// the task returns false.
				JSONObject knowledgesobj = mainobj.optJSONObject("knowledges");
				if (knowledgesobj == null) {
					return false;
				}

				// Each chapter's Know_id is the key into "knowledges": a chapter with Know_id "12"
				// takes the array under "12". A chapter with no such array gets no map entry.
				for (int i = 0; i < activity.listChapter.size(); i++) {
					JSONArray knowledges = knowledgesobj
							.optJSONArray(((LeleWorkEntity) activity.listChapter
									.get(i)).Know_id);
					if (knowledges != null) {
						ArrayList tempList = new ArrayList();
						for (int j = 0; j < knowledges.length(); j++) {
							JSONObject temp = knowledges.optJSONObject(j);
							LeleWorkEntity entity = activity.parsing(temp);
							if (entity != null) {
								entity.type = 3;
								tempList.add(entity);
							}
						}
						// put overwrites, so two chapters sharing one Know_id end with a single
						// entry.
						activity.knowledgesMap.put(
								((LeleWorkEntity) activity.listChapter.get(i)).Know_id,
								tempList);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return isSuccess;
	}

	/**
	 * Runs whether or not the load succeeded.
	 */
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		AppUtils.dismissLoading();
		activity.showChapterAndKnowledges();
	}
}
