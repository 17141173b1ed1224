/*
 * Fetches an announcement's reply data for a user on its own thread and posts the result to the
 * given handler. The "data.reply" object is turned into lists of StudentCommonInfo under the keys
 * "reply_students" and "not_reply_students". Success posts what 0 with the map, and a missing or
 * empty reply object posts what 1. getMap reads the shared jsonArray field, so run() sets it
 * before each call.
 */
package com.android.hht.superapp.thread;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.entity.StudentCommonInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnounceReplyByAnnidThread extends Thread {
	private Handler mHandler = null;
	private String uid;
	private String annju_id;

	private StudentCommonInfo mStudentCommonInfo = null;
	private List mDatas = null;
	private Map mReplyMap = null;
	private JSONObject object = null;
	private JSONArray jsonArray = null;

	public AnnounceReplyByAnnidThread(Handler handler, String uid,
			String annju_id) {
		this.mHandler = handler;
		this.uid = uid;
		this.annju_id = annju_id;
		mReplyMap = new HashMap();
	}

	@Override
	public void run() {
		LogUtils.e("uid == " + this.uid);
		LogUtils.e("annju_id == " + this.annju_id);
		object = HttpDao.getAnnounceInfo(uid, annju_id);
		LogUtils.e("object == " + object.toString());
		JSONObject replyObject = object.optJSONObject("data");
		replyObject = null != replyObject ? replyObject.optJSONObject("reply") : null;
		Message message = new Message();
		// A non-empty reply object gives what 0 even when both arrays are empty, in which case the
		// map holds no keys.
		if (null != replyObject && replyObject.length() > 0) {
			jsonArray = replyObject.optJSONArray("reply_students");
			LogUtils.e("jsonArray == " + jsonArray);
			getMap("reply_students");

			jsonArray = replyObject.optJSONArray("not_reply_students");
			getMap("not_reply_students");
			message.what = 0;
			message.obj = mReplyMap;
		} else {
			message.what = 1;
		}
		mHandler.sendMessage(message);
	}

	/**
	 * Adds a list under key only when jsonArray is non-empty; otherwise the key stays absent from
	 * the map.
	 */
	private void getMap(String key) {
		if (null != jsonArray && jsonArray.length() > 0) {
			mDatas = new ArrayList();
			JSONObject childObject = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				childObject = jsonArray.optJSONObject(i);
				mStudentCommonInfo = new StudentCommonInfo();
				String classNick = childObject.optString("class_nick");
				// class_nick is used unless it is empty or the literal "null" that optString
				// yields for JSON null; otherwise realname is used.
				if (null != classNick && !"null".equals(classNick)
						&& !"".equals(classNick)) {
					mStudentCommonInfo.setName(classNick);
				} else {
					mStudentCommonInfo.setName(childObject.optString("realname"));
				}
				mStudentCommonInfo.setIconPath(childObject.optString("avatar"));
				mDatas.add(mStudentCommonInfo);
			}
			mReplyMap.put(key, mDatas);
		} else {
			LogUtils.e("Student", "jsonArray   == NULL");
		}
	}
}
