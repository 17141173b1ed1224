/*
 * Posts and cancels status-bar notifications for one-to-one chat, group chat and file-download
 * progress, each with a custom RemoteViews layout. Every notification id comes from one static
 * counter and is remembered in a static map keyed by the caller's string (a chat uid, a group id
 * or a download url), so repeat calls for the same key update the same notification instead of
 * adding another. The cancel methods and cancelAll read or reset that shared state, and cancelAll
 * also restarts the counter. Tapping a chat notification opens a screen chosen from the parsed
 * uid.
 */
package com.android.hht.superapp.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NotifyPacket {

    private static final String TAG = "NotifyPacket";

    /**
     * Maps a uid, group id or url to the notification id it was given; all three kinds of key
     * share this one map, and entries stay until cancelAll clears it.
     */
    private static HashMap mNotifyIdMap = new HashMap();

    /**
     * Next id to hand out; starts at 123456 and is reset to that value by cancelAll.
     */
    private static int mIntNotifyId = 123456;

    /**
     * Marker that content must contain for the homework, class notice, leave, classroom and vote
     * categories to be posted at all.
     */
    private static final String FILTER_TAG = "~";

    /**
     * Only cancels when the uid was seen before; the map entry is kept, so a later message for the
     * same uid reuses the same id.
     */
    public static void cancle(Context mContext, String uid) {
        int notifyId = -1;

        if (mNotifyIdMap.get(uid) != null) {
            notifyId = (Integer)mNotifyIdMap.get(uid);

            NotificationManager nm = (NotificationManager)mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notifyId);
        }
    }

    public static void cancle(Context mContext, int notifyId) {

        NotificationManager nm = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
    }

    /**
     * Clears every notification of this app, then forgets all key-to-id mappings and restarts
     * numbering, so ids given out after this may repeat earlier ones.
     */
    public static void cancelAll(Context mContext) {

        NotificationManager nm = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        mNotifyIdMap.clear();
        mIntNotifyId = 123456;
    }

    /**
     * Post-increment hands out the current value and advances the counter, so successive calls
     * give 123456, 123457 and so on.
     */
    private static synchronized int getNotifyId() {
        return mIntNotifyId++;
    }

    public static void processChat(Context mContext, String uid, String mac,
                                   String name, String content) {
        int notifyId = -1;

        // The id is fixed per uid before any filtering, so a uid gets an id even if the method
        // returns early below.
        if (mNotifyIdMap.get(uid) == null) {
            notifyId = getNotifyId();
            mNotifyIdMap.put(uid, notifyId);
        } else {
            notifyId = (Integer)mNotifyIdMap.get(uid);
        }

        String chatUid = "";
        String userType = "";
        String IMSign = "";
        String userName = "";

        // Expects a uid with at least two underscores: "42_abc_1" gives chatUid "42", IMSign "abc"
        // and userType "1"; anything between the first and last underscore goes into IMSign.
        if (!TextUtils.isEmpty(uid)) {
            int firstIndex = uid.indexOf("_");
            int secondeIndex = uid.lastIndexOf("_");
            chatUid = uid.substring(0, firstIndex);
            IMSign = uid.substring(firstIndex + 1, secondeIndex);
            userType = uid.substring(secondeIndex + 1);
            userName = IMSign;
        }

        NotificationManager nm = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(R.drawable.ic_notification, "",
                System.currentTimeMillis()); // 创建Notification对象
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);

        // IMSign is matched against localized category titles in this order, and the first title
        // it contains picks the target screen; a category message without the marker returns
        // without posting anything.
        if (IMSign.contains(mContext.getString(R.string.title_homework))) {
            if (!content.contains(FILTER_TAG)) {
                return;
            }

            mIntent.setComponent(new ComponentName("com.android.hht.superapp",
                    "com.android.hht.superapp.HomeWorkNewActivity"));
        } else if (IMSign.contains(mContext.getString(R.string.title_jiaxiao))) {
            if (!content.contains(FILTER_TAG)) {
                return;
            }

            mIntent.setComponent(new ComponentName("com.android.hht.superapp",
                    "com.android.hht.superapp.ClassNoticeActivity"));
        } else if (IMSign.contains(mContext.getString(R.string.title_request_for_leave))) {
            if (!content.contains(FILTER_TAG)) {
                return;
            }

            mIntent.setComponent(new ComponentName("com.android.hht.superapp",
                    "com.android.hht.superapp.SickLeaveActivity"));
        } else if (IMSign.contains(mContext.getString(R.string.title_classroom_activity))) {
            if (!content.contains(FILTER_TAG)) {
                return;
            }

            mIntent.setComponent(new ComponentName("com.android.hht.superapp",
                    "com.android.hht.superapp.RemoteClassroomActivity"));
        } else if (IMSign.contains(mContext.getString(R.string.title_vote))) {
            if (!content.contains(FILTER_TAG)) {
                return;
            }

            mIntent.setComponent(new ComponentName("com.android.hht.superapp",
                    "com.android.hht.superapp.CLassVoteActivity"));
        } else {
            // Plain chat: the title becomes the nickname looked up for the full uid, and the
            // parsed parts are passed as extras for the chat screen.
            userName = MyApplication.getInstance().getAllNickname(uid);
            mIntent.putExtra("chatType", 0);
            mIntent.putExtra("uid", chatUid);
            mIntent.putExtra("userName", userName);
            mIntent.putExtra("url", mac);
            mIntent.putExtra("usertype", userType);
            mIntent.putExtra("IMSign", IMSign);
            mIntent.setComponent(new ComponentName("com.android.hht.superapp",
                    "com.android.hht.superapp.ChatActivity"));
        }

        // setFlags replaces any flags set so far, leaving only CLEAR_TOP so an existing instance
        // of the target screen is reused rather than stacked.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Using notifyId as the request code gives each key its own PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the newest extras when the same key posts again.
        PendingIntent mContentIntent = PendingIntent.getActivity(mContext, notifyId, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_custom);
        mNotification.contentView.setTextViewText(R.id.notification_title, userName);
        // The time slot of the layout shows the caller's name argument, not a time.
        mNotification.contentView.setTextViewText(R.id.notification_time, name);
        mNotification.contentView.setTextViewText(R.id.notification_content, content);
        mNotification.defaults = Notification.DEFAULT_ALL;
        // Auto-cancel removes the notification once tapped; DEFAULT_ALL above adds the default
        // sound, vibration and lights.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.contentIntent = mContentIntent; // 设置PendingIntent
        nm.notify(notifyId, mNotification);
    }

    /**
     * Group chat variant keyed by groupID; classID must contain an underscore, so "7_Math" yields
     * class id "7" and the name "Math", which becomes both the title and the groupName extra.
     */
    public static void processGroupChat(Context mContext, String groupID, String classID,
                                        String groupName,
                                        String content) {
        int notifyId = -1;

        if (mNotifyIdMap.get(groupID) == null) {
            notifyId = getNotifyId();
            mNotifyIdMap.put(groupID, notifyId);
        } else {
            notifyId = (Integer)mNotifyIdMap.get(groupID);
        }

        String parsedClassId = "";
        String userName = "";

        if (!TextUtils.isEmpty(classID)) {
            int firstIndex = classID.indexOf("_");
            parsedClassId = classID.substring(0, firstIndex);
            userName = classID.substring(firstIndex + 1);
        }

        NotificationManager nm = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(R.drawable.ic_notification, "",
                System.currentTimeMillis()); // 创建Notification对象
        Intent mIntent = new Intent();
        mIntent.putExtra("chatType", 1);
        mIntent.putExtra("classID", parsedClassId);
        mIntent.putExtra("groupID", groupID);
        mIntent.putExtra("groupName", userName);
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setComponent(new ComponentName("com.android.hht.superapp",
                "com.android.hht.superapp.ChatActivity"));

        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent mContentIntent = PendingIntent.getActivity(mContext, notifyId, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_custom);
        mNotification.contentView.setTextViewText(R.id.notification_title, userName);
        // The time slot shows the groupName argument, while the title shows the name parsed from
        // classID.
        mNotification.contentView.setTextViewText(R.id.notification_time, groupName);
        mNotification.contentView.setTextViewText(R.id.notification_content, content);
        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.contentIntent = mContentIntent; // 设置PendingIntent
        nm.notify(notifyId, mNotification);
    }

    /**
     * Posts or refreshes a progress notification for one download, keyed by url so repeated
     * progress calls update a single entry, and returns its id.
     */
    public static int processDownloadNotify(Context mContext, int index,  String url, String name,
                                            int progress) {
        int notifyId = -1;

        if (mNotifyIdMap.get(url) == null) {
            notifyId = getNotifyId();
            mNotifyIdMap.put(url, notifyId);
        } else {
            notifyId = (Integer)mNotifyIdMap.get(url);
        }

        NotificationManager nm = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(R.drawable.ic_notification, "",
                System.currentTimeMillis()); // 创建Notification对象
        Intent mIntent = new Intent();
        // The tap intent names no component or action; only NEW_TASK is set.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent mContentIntent = PendingIntent.getActivity(mContext, notifyId, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_progress_layout);

        // Only when index is below 123456 are the time, the title and the default sound, vibration
        // and lights applied; otherwise only the progress parts of the layout are updated.
        if (index < 123456) {
            // "ah:mm" gives the AM/PM marker then a 12-hour hour and minutes, so 14:05 prints the
            // afternoon marker followed by 2:05.
            SimpleDateFormat sfTime = new SimpleDateFormat("ah:mm", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());
            String time = sfTime.format(curDate);
            mNotification.contentView.setTextViewText(R.id.notification_time, time);
            mNotification.contentView.setTextViewText(R.id.notification_title,
                    mContext.getString(R.string.recve_file) + name);
        }

        mNotification.contentView.setTextViewText(R.id.notification_download_progress, progress
                + "%");
        // The bar's maximum is 100, so progress is read as a percentage; 40 fills the bar
        // two-fifths and the label reads "40%".
        mNotification.contentView.setProgressBar(R.id.notification_progress, 100, progress, false);
        if (index < 123456) {
            mNotification.defaults = Notification.DEFAULT_ALL;
        }
        mNotification.contentIntent = mContentIntent; // 设置PendingIntent
        nm.notify(notifyId, mNotification);

        // The caller can pass this id to the int overload of cancle to remove the notification.
        return notifyId;
    }

}
