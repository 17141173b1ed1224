package com.android.hht.superapp;

import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.JSON2EntityUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.json.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of 20 votes for activity.uid and hands it to updateUI together with the load
 * type.
 */
class CLassVoteActivity$ClassVoteListAsyncTask extends
			AsyncTask<String, String, HashMap> {
		final CLassVoteActivity activity;
		int type = -1;

		public CLassVoteActivity$ClassVoteListAsyncTask(CLassVoteActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			AppUtils.showProgress(activity.mContext);
			super.onPreExecute();
		}

		@Override
		protected HashMap doInBackground(String... params) {
			// The page size of 20 here must match the 20 checked in onPostExecute.
			JSONObject object = HttpDao.getVoteListByUid(activity.uid,
					String.valueOf(20), String.valueOf(activity.page), "1");
			HashMap<String, Object> data = new HashMap<String, Object>();
			String msg;
			if (object != null) {
				LogUtils.e("PP", "object == " + object.toString());
				JSONArray jsonArray = object.optJSONArray("data");
				msg = JsonResultParser.getMessage(object);
				if (jsonArray != null) {
					 List<ClassVoteEntity> result =
					 JSON2EntityUtils.parserJSONObject2ClassVoteEntity(jsonArray);	
					if (!result.isEmpty()) {
						LogUtils.e("PP", "List<ClassVoteEntity> == " + result.get(0).getVoters_type());
					}
					// "data" is left out when the response has no data array, and onPostExecute
					// treats that like an empty page.
					data.put("data", result);
				}
			} else {
				msg = activity.mContext.getResources().getString(R.string.inform_network_unavailable);
			}
			data.put("msg", msg);
			return data;
		}

		@Override
		protected void onPostExecute(HashMap result) {
			AppUtils.dismissProgress();
			switch (type) {
			case 1: // 刷新
				activity.classVoteListview.finishRefresh();
				break;
			case 2: // 加载更多
				activity.classVoteListview.finishLoadMore();
				break;
			default:
				break;
			}
			// A missing or empty page shows the empty view whatever the load type.
			Object obj = result.get("data");
			if (obj != null && obj instanceof List) {
				List<ClassVoteEntity> list = (List<ClassVoteEntity>) obj;
				if (list.size() > 0) {
					// A page shorter than 20 means there are no further pages to load.
					if (list.size() < 20) {
						activity.classVoteListview.setCanLoadMore(false);
					} else {
						activity.classVoteListview.setCanLoadMore(true);
					}
					activity.updateUI(type, list);
				} else {
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.classVoteListview.setVisibility(View.GONE);
					activity.title_text.setVisibility(View.GONE);
				}
			} else {
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.classVoteListview.setVisibility(View.GONE);
				activity.title_text.setVisibility(View.GONE);
			}
		}
	}
