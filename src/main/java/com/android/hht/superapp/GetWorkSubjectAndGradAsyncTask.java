/*
 * Loads the subject list and each subject's grades into HomeWorkPreviewReviewActivity's
 * listSubject and gradeMap. doInBackground empties both, calls HttpDao.gradeAndSubject, and builds
 * entities through activity.parsing, tagging subjects type 0 and grades type 1. Each grade list is
 * keyed by its subject's Know_id. onPostExecute hides the loading indicator and calls
 * showSubAndGrade, which labels the current selection and starts the chapter load for it.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.entity.LeleWorkEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GetWorkSubjectAndGradAsyncTask extends AsyncTask<Void, Void, Boolean> {

	final HomeWorkPreviewReviewActivity activity;

	GetWorkSubjectAndGradAsyncTask(HomeWorkPreviewReviewActivity activity) {
		super();
		this.activity = activity;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showLoading(activity.mContext);
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// Both collections are emptied first, so a failed request leaves no subjects and the
		// selectors stay closed.
		activity.listSubject.clear();
		activity.gradeMap.clear();

		JSONObject sourceobj = HttpDao.gradeAndSubject("leleketang");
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

				JSONArray subjectobj = mainobj.optJSONArray("subjects");
				if (subjectobj == null) {
					return false;
				}
				for (int i = 0; i < subjectobj.length(); i++) {

					JSONObject temp = subjectobj.optJSONObject(i);
					LeleWorkEntity entity = activity.parsing(temp);
					if (entity != null) {
						// type 0 marks a subject entry, type 1 a grade entry.
						entity.type = 0;
						activity.listSubject.add(entity);
					}
				}

				// Subjects already added stay even when "grades" is missing; showSubAndGrade then
				// finds no grade list.
				JSONObject gradesobj = mainobj.optJSONObject("grades");
				if (gradesobj == null) {
					return false;
				}

				// The grade array for a subject is found under that subject's Know_id; a subject
				// with no array gets no gradeMap entry.
				for (int i = 0; i < activity.listSubject.size(); i++) {
					JSONArray grades = gradesobj
							.optJSONArray(((LeleWorkEntity) activity.listSubject
									.get(i)).Know_id);
					if (grades != null) {
						ArrayList gradeList = new ArrayList();
						for (int j = 0; j < grades.length(); j++) {
							JSONObject temp = grades.optJSONObject(j);
							LeleWorkEntity entity = activity.parsing(temp);
							if (entity != null) {
								entity.type = 1;
								gradeList.add(entity);
							}
						}
						activity.gradeMap
								.put(((LeleWorkEntity) activity.listSubject
										.get(i)).Know_id, gradeList);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return isSuccess;
	}

	/**
	 * Runs regardless of the result; showSubAndGrade does nothing when listSubject is empty.
	 */
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		AppUtils.dismissLoading();
		activity.showSubAndGrade();
	}

}
