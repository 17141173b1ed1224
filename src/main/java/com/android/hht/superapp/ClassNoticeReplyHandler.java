/*
 * Receives the reply-list result of the request started in ClassNoticeInfoActivity.initDataNew and
 * writes it into that activity's package-private fields. On SUCCESS, msg.obj is read as a map
 * whose "reply_students" and "not_reply_students" lists are copied into the activity's lists, and
 * the not-replied list is shown first. On FAIL a toast is shown instead.
 */
package com.android.hht.superapp;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.adapter.ClassNoticeInfoAdapter;
import com.android.hht.superproject.util.AppUtils;

import java.util.List;
import java.util.Map;

class ClassNoticeReplyHandler extends Handler {
	final ClassNoticeInfoActivity activity;

	ClassNoticeReplyHandler(ClassNoticeInfoActivity noticeActivity) {
		activity = noticeActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch, so any message, including an unknown code, closes the progress
		// dialog.
		AppUtils.dismissProgressDialog();
		switch (msg.what) {
		case ClassNoticeInfoActivity.SUCCESS:
			// Lists are cleared in place rather than replaced, so an adapter built on them sees
			// the new contents after notifyDataSetChanged.
			activity.mReplyDatas.clear();
			activity.mNotReplyDatas.clear();
			activity.mReplyMap = (Map) msg.obj;
			if (activity.mReplyMap != null && activity.mReplyMap.size() > 0) {
				List replyStudentList = (List) activity.mReplyMap
						.get("reply_students");
				List notReplyStudentList = (List) activity.mReplyMap
						.get("not_reply_students");
				if (replyStudentList != null) {
					activity.mReplyDatas.addAll(replyStudentList);
				}
				if (notReplyStudentList != null) {
					activity.mNotReplyDatas.addAll(notReplyStudentList);
				}
				// The first result creates the adapter on the not-replied list; later results
				// reuse whichever adapter the tabs last set, since it was built on one of these
				// same list objects.
				if (activity.mAdapter == null) {
					activity.mAdapter = new ClassNoticeInfoAdapter(activity,
							activity.mNotReplyDatas);
					activity.cnotice_info_gv.setAdapter(activity.mAdapter);
				} else {
					activity.mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case ClassNoticeInfoActivity.FAIL:
			AppUtils.showToast(activity.getApplicationContext(),
					R.string.direct_not_data);
			break;
		}
	}
}
