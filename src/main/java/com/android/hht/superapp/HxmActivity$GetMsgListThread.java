package com.android.hht.superapp;

import com.android.hht.superapp.entity.HxmMsgEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取聊天内容
 */
class HxmActivity$GetMsgListThread extends Thread {

	final HxmActivity activity;

	 HxmActivity$GetMsgListThread(final HxmActivity hxmActivity) {
		activity = hxmActivity;
	}

	@Override
	public void run() {
		super.run();

		try {
			// Refetches everything held plus 20 more. For example, 35 counted messages ask for 55
			// on page 1.
			int currentPageSize = getMaxPageSize();
			JSONObject reuslt = HttpDao.userMsgList(activity.myUid, "1",
					currentPageSize+ "");
			if (reuslt != null) {
				LogUtils.e("HxmActivity", "get user msg list result = "
						+ reuslt.toString());
				boolean isSuccess = reuslt.optBoolean("success");
				if (isSuccess) {
					// The whole list is replaced, and that also drops any placeholder.
					activity.mHxmMsgEntityList.clear();
					JSONArray data = reuslt.getJSONArray("data");
					int length = data.length();
					for (int i = 0; i < length; i++) {
						JSONObject item = data.getJSONObject(i);
						HxmMsgEntity entity = new HxmMsgEntity();
						entity.msg = item.optString("mes_con");
						entity.sender = item.optString("mes_nickname");
						entity.sendStatus = true;
						// mes_time must be a numeric string. Otherwise this throws, and the whole
						// fetch falls to the failure path.
						entity.time = Long.parseLong(item
								.optString("mes_time"));
						// Inserting each item at index 0 reverses the server's order in the list.
						activity.mHxmMsgEntityList.add(0, entity);
					}

					// A full page means more messages may exist, so scrolling to the top fetches
					// again.
					if (length >= currentPageSize) {
						activity.isLoadMore = true;
					} else {
						activity.isLoadMore = false;
					}
					// 获取消息列表成功
					activity.mHandler.sendEmptyMessage(300);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Failures after the first page are silent, and the list stays as it was.
		if (1 == activity.curPage) {
			// 获取消息列表失败
			activity.mHandler.sendEmptyMessage(400);
		}
	}

	/**
	 * 获取最大的拉取条数
	 */
	private int getMaxPageSize() {
		int length = activity.mHxmMsgEntityList.size();
		int userMsgCount = 0;

		for (int i = 0; i < length; i++) {
			HxmMsgEntity entity = (HxmMsgEntity) activity.mHxmMsgEntityList.get(i);
			if (entity.sendStatus) {
				String noMsgContents = activity.mContext
						.getString(R.string.xiaomi_no_msg);
				String noMsgSender = activity.mContext
						.getString(R.string.xiaomi_name);
				// 占位的提示消息不计数
				if (noMsgContents.equals(entity.msg)
						|| noMsgSender.equals(entity.sender)) {
					continue;
				}

				userMsgCount++;
			}
		}

		// Placeholder entries are skipped above, so an empty screen asks for 20.
		return userMsgCount + 20;
	}

}
